/*
 * Pages cards for a holiday and addresist through CardService, counting loaded pages in pager.
 * setHolidayId resets the pager and clears the cards, then up loads the first page once
 * viewIsReady has run. onEndedListner appends further pages, and mIsLoad ensures only one append
 * runs at a time.
 */
package com.lorvefen.wizl3.ui.cards_tab

import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.managers.AppodealManager
import com.lorvefen.wizl3.logick.services.CardService
import com.lorvefen.wizl3.logick.services.addressist.AddressistService
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.HolidayModel
import com.lorvefen.wizl3.ui.mvp.PresenterBase

class ListCardsPresenter private constructor() : PresenterBase<ListCardsContract.View>(), ListCardsContract.Presenter {

    companion object {
        fun newInstance(): ListCardsContract.Presenter {
            return ListCardsPresenter()
        }
    }



    private var mIsReady: Boolean = false

    private var mHoliday: HolidayModel? = null

    private var mAddresist: AddresistModel? = null
    private var pager = 0

    private var mIsLoad = false

    override fun viewIsReady() {
        mIsReady = true
        up()
    }

    override fun setHolidayId(id: Int, addresist: AddresistModel?) {
        mHoliday = HolidayService.instance.holiday(id)
        mAddresist = addresist
            ?:run{mHoliday?:throw NullPointerException();
            when (mHoliday?.id) {
                HolidayService.HolidayId.BIRTHDAY -> AddressistService.instance.birthdayAddresist(0);
                else -> null }
            }
        // Paging restarts, with no page load pending, and old cards are cleared before the first
        // page loads.
        pager = 0
        mIsLoad = false
        view?.clearCards()
        up()
    }

    override fun onClickDisableAds() {
        view?.startPaywall()
    }

    override fun onEndedListner() {

        if (!mIsLoad) {
            mIsLoad = true
            // mIsLoad is set before this return, so with no holiday it stays true and later calls
            // do nothing until setHolidayId resets it.
            mHoliday?:return
            view?.startProgressAddList()
            // An interstitial is shown every fourth page, when pager is 0, 4, 8 and so on.
            if (pager%4 == 0) {
                AppodealManager.showInterstitial(view?.getActivity()?:throw NullPointerException())
            }

            // When no cards come back, mIsLoad is cleared but pager stays the same, so the next
            // end-of-list event requests the same page again.
            CardService.instance.load(mHoliday?:throw NullPointerException(), mAddresist, pager, completionHandler = {
                errorMessage, cards ->
                mIsLoad = false
                view?.stopProgressAddList()
                cards?.let {

                    pager++

                    view?.addCard(it)
                    AnalyticsService.instance.fetch_new_pack()
                }
            })
        }
    }
    override fun up() {
        if (mHoliday == null) return
        if (mIsReady){
            view?.startProgressLoad()
            CardService.instance.load(mHoliday?:throw NullPointerException(), mAddresist, pager, completionHandler = {
                errorMessage, cards ->
                view?.stopProgressLoad()
                cards?.let {
                    pager++
                    view?.addCard(it)
                    view?.scrollTop()
                }?:run{
                    // When the first load returns no cards, the return button is shown instead.
                    view?.showBtReturnButton()
                }
            })
        }
    }
}
