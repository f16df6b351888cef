/*
 * Presenter for the cards tab. setHolidayId picks a random color, looks up the holiday and, for
 * the lifestyle and birthday holidays only, the addresist by id. viewIsReady drops an addresist
 * whose holidayId differs, then upUI sets the title and either loads that holiday's addresist list
 * or hides the list. setHolidayId redraws only after viewIsReady has run; before that, the new
 * state is kept until the view is ready.
 */
package com.lorvefen.wizl3.ui.cards_tab

import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.managers.ColorManager
import com.lorvefen.wizl3.logick.services.addressist.AddressistService
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.HolidayModel
import com.lorvefen.wizl3.ui.mvp.PresenterBase

class CardsTabPresenter private constructor() : PresenterBase<CardsTabContract.View>(), CardsTabContract.Presenter {

    companion object {
        fun newInstance(): CardsTabContract.Presenter {
            return CardsTabPresenter()
        }
    }

    private var mIsViewIsReady: Boolean = false
    private var mAddresistModel: AddresistModel? = null
    override var currentColor: ColorManager.Color = ColorManager.Color.PURPLE

    /**
     * Defaults to the lifestyle holiday until setHolidayId is called.
     */
    private var mHoliday: HolidayModel = HolidayService.holidayLifestyle

    override val holiday: HolidayModel
        get() = mHoliday

    override val addresist: AddresistModel?
        get() = mAddresistModel

    override fun viewIsReady() {
        mAddresistModel?.let {
            // An addresist left over from an earlier holiday is dropped so it is not shown with
            // the current one.
            if(it.holidayId != mHoliday.id){
                mAddresistModel = null
            }
        }

        mIsViewIsReady = true
        upUI()
    }

    override fun setHolidayId(holidayId: Int, addresistId: Int?) {

        currentColor = ColorManager.getRandomColor()
        view?.setColor(currentColor)

        // An unknown holidayId throws here, after the new color has already been set and sent to
        // the view.
        mHoliday = HolidayService.instance.holiday(holidayId)?:throw NullPointerException()

        // Cleared first, so a null addresistId or a holiday other than lifestyle or birthday
        // leaves no addresist selected.
        mAddresistModel = null
        addresistId?.let {
            when(mHoliday.id){
                HolidayService.HolidayId.LIFESTYLE -> {
                    mAddresistModel = AddressistService.instance.lifstyleAddresist(it)}
                HolidayService.HolidayId.BIRTHDAY -> {
                    mAddresistModel = AddressistService.instance.birthdayAddresist(it)}
                else -> {}
            }
        }

        if(mIsViewIsReady){
            upUI()
        }

        // Reported even when null, and after any redraw.
        AnalyticsService.instance.addressee(mAddresistModel)
    }


    private fun upUI() {
        when(mHoliday.id){
            HolidayService.HolidayId.LIFESTYLE -> {
                view?.setTitle(HolidayService.holidayLifestyle.name)
                view?.visibleAddresists()
                view?.startLoadProgressAddresist()
                loadAddresistsLifestyle()
            }
            HolidayService.HolidayId.BIRTHDAY -> {
                view?.setTitle(HolidayService.holidayBirthday.name)
                view?.visibleAddresists()
                view?.startLoadProgressAddresist()
                loadAddresistsBirthday()
            }
            else -> {
                val model = HolidayService.instance.holiday(mHoliday.id)
                // Falls back to an empty title when the service has no holiday for the id.
                model?.let { view?.setTitle(it.name); return@let }?:{ view?.setTitle("") }()
                view?.invisibleAddresists()
                // Other holidays have no addresist list, so none stays selected.
                mAddresistModel = null
            }
        }
    }

    private fun loadAddresistsBirthday() {
        AddressistService.instance.birthdayAddresistsLoadToDB { errorMessage, models ->
            view?.stopLoadProgressAddresist()
            view?.stopUpProgressAddresist()
            // Loaded models take priority over the error message; with neither, the localized
            // unknown_error string is shown.
            models?.let{
                view?.upAddresists(it)
            }?:errorMessage?.let{
                view?.errorServer(it)
            }?: view?.errorServer(App.instance.resources.getString(R.string.unknown_error))
        }
    }

    private fun loadAddresistsLifestyle() {
        AddressistService.instance.lifstyleAddresistsLoadToDB { errorMessage, models ->
            view?.stopLoadProgressAddresist()
            view?.stopUpProgressAddresist()
            models?.let{
                // Picks the first loaded model only when no addresist is selected yet; an empty
                // list leaves it null.
                mAddresistModel?:{mAddresistModel = models.firstOrNull()}()
                view?.upAddresists(it)}?:
                    errorMessage?.let{
                        view?.errorServer(it)
                    }?:view?.errorServer(App.instance.resources.getString(R.string.unknown_error))
        }
    }
}
