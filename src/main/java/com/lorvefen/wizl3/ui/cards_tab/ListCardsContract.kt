/*
 * MVP contract for the paged card list. The presenter takes a holiday with an optional addresist,
 * loads pages on request and at the end of the list, and opens the paywall. The view shows load
 * and append progress, appends or clears cards, scrolls, and reports errors.
 */
package com.lorvefen.wizl3.ui.cards_tab

import android.app.Activity
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.mvp.MvpPresenter
import com.lorvefen.wizl3.ui.mvp.MvpView

interface ListCardsContract {
    interface Presenter: MvpPresenter<View> {
        fun setHolidayId(id: Int, addresist: AddresistModel?)
        fun onClickDisableAds()
        fun onEndedListner()
        fun up()
    }

    interface View: MvpView{
        fun startProgressLoad()
        fun stopProgressLoad()
        fun startProgressAddList()
        fun stopProgressAddList()
        fun addCard(cards: Array<CardModel>)
        fun startPaywall()
        fun scrollTop()
        fun clearCards()
        /**
         * Used by the presenter to show interstitial ads.
         */
        fun getActivity(): Activity
        fun error(mess: String)
        fun showBtReturnButton()

    }
}
