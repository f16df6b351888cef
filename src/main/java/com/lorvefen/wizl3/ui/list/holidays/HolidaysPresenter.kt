/*
 * Loads holidays and turns them into adapter rows for the view. viewIsReady first shows what
 * HolidayService holds in memory, falling back to the database, then loadHolidays gets a guest
 * token if needed and refreshes from the network. Each show call rebuilds the whole row list.
 */
package com.lorvefen.wizl3.ui.list.holidays

import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.services.UserService
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.HolidayModel
import com.lorvefen.wizl3.ui.list.holidays.adapter.HolidaysListAdapter
import com.lorvefen.wizl3.ui.mvp.PresenterBase

class HolidaysPresenter : PresenterBase<HolidaysContract.View>(), HolidaysContract.Presenter {

    /**
     * Completion for getGuestToken: a null token means failure, so the error is shown and progress
     * stopped.
     */
    private val mOnCompleteRequestAuthToken: (String?, String?) -> Unit = { mess, token ->
        if (token == null) {
            showError(mess)
            view?.stopProgressLoadHolidays()
        } else {
            loadHolidaysFromNetwork()
        }
    }

    override fun viewIsReady() {
        val holidayService = HolidayService.instance
        val oldHolidays = holidayService.holidays
        // Even an empty array is shown, which yields only the two section rows.
        show(oldHolidays)
        if (oldHolidays.isEmpty()) {
            // The database result is shown only when non-empty, and the network refresh starts
            // either way.
            holidayService.getHolidaysFromDB {
                if (it.isNotEmpty()) {
                    show(it)
                }
                loadHolidays()
            }
        } else {
            loadHolidays()
        }
    }

    override fun loadHolidays() {
        view?.startProgressLoadHolidays()
        val userService = UserService.instance
        if (userService.authToken != null) {
            loadHolidaysFromNetwork()
        } else {
            userService.getGuestToken(mOnCompleteRequestAuthToken)
        }
    }

    fun showError(mess: String?) {
        if (mess != null) {
            view?.networkError(mess)
        } else {
            // A null message falls back to the unknown_error string.
            view?.networkError(App.instance.resources.getString(R.string.unknown_error))
        }
    }

    override fun menuClick() {
        AnalyticsService.instance.menuTap()
    }

    private fun loadHolidaysFromNetwork() {
        // Shows the database contents, then loadToDB's callback stops progress and shows either
        // the fresh holidays or the error.
        HolidayService.instance.getHolidaysFromDB {
            show(it)
            HolidayService.instance.loadToDB { mess, holidays ->
                view?.stopProgressLoadHolidays()
                if (holidays == null) {
                    showError(mess)
                } else {
                    show(holidays)
                }
            }
        }
    }

    fun show(holidays: Array<HolidayModel>) {
        val items = ArrayList<HolidaysListAdapter.IItem>()

        items.add(Item(HolidaysListAdapter.RowType.SECTION, HolidayService.holidayLifestyle))
        items.add(Item(HolidaysListAdapter.RowType.SECTION, HolidayService.holidayBirthday))

        var month = -1
        holidays.forEach {
            // A TITLE row is added whenever the month differs from the previous holiday's, and the
            // -1 start makes the first holiday get one; months 1, 1, 3 give SECTION, SECTION,
            // TITLE, HOLIDAY, HOLIDAY, TITLE, HOLIDAY.
            if (it.month != month) {
                month = it.month
                items.add(Item(HolidaysListAdapter.RowType.TITLE, it))
            }
            items.add(Item(HolidaysListAdapter.RowType.HOLIDAY, it))
        }
        view?.upHolidays(items.toTypedArray())
    }

    /**
     * A TITLE row carries the first holiday of its month.
     */
    class Item(override val type: HolidaysListAdapter.RowType, override val holiday: HolidayModel) : HolidaysListAdapter.IItem
}
