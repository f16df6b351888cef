/*
 * Defines the MVP contract for the holidays list: the presenter loads holidays and reports menu
 * taps, while the view shows progress, list rows and network errors.
 */
package com.lorvefen.wizl3.ui.list.holidays

import com.lorvefen.wizl3.ui.list.holidays.adapter.HolidaysListAdapter
import com.lorvefen.wizl3.ui.mvp.MvpPresenter
import com.lorvefen.wizl3.ui.mvp.MvpView

interface HolidaysContract {

    interface View : MvpView{
        fun startProgressLoadHolidays()
        fun stopProgressLoadHolidays()
        fun upHolidays(items: Array<HolidaysListAdapter.IItem>)
        fun networkError(mess: String)
    }

    interface Presenter : MvpPresenter<View> {
        fun loadHolidays()

        fun menuClick()
    }
}
