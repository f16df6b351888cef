/*
 * MVP contract for the cards tab. The presenter holds the chosen holiday, its optional addresist
 * and the current color, and it drives the view through the title, color, load and update
 * progress, the addresist list's visibility and contents, and server error messages.
 */
package com.lorvefen.wizl3.ui.cards_tab

import com.lorvefen.wizl3.logick.managers.ColorManager
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.HolidayModel
import com.lorvefen.wizl3.ui.mvp.MvpPresenter
import com.lorvefen.wizl3.ui.mvp.MvpView

interface CardsTabContract {
    interface View : MvpView{
        fun setTitle(title: String)
        fun invisibleAddresists()
        fun startUpProgressAddresist()
        fun stopUpProgressAddresist()
        fun visibleAddresists()
        fun startLoadProgressAddresist()
        fun stopLoadProgressAddresist()
        fun errorServer(mess: String)
        fun upAddresists(addresists: Array<AddresistModel>)
        fun setColor(color: ColorManager.Color)
    }

    interface Presenter: MvpPresenter<View> {
        /**
         * Null when no addresist is chosen or when the chosen one belongs to another holiday.
         */
        val addresist: AddresistModel?
        val holiday: HolidayModel
        var currentColor: ColorManager.Color
        fun setHolidayId(holidayId: Int, addresistId: Int?)
    }
}
