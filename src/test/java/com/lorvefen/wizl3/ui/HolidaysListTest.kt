/*
 * Attaches a recording view to HolidaysPresenter and checks the rows it publishes: two section
 * rows, Lifestyle and Birthday, then for each month that has holidays a title row followed by that
 * month's holiday rows. The rows are then bound through HolidaysListAdapter into a themed
 * RecyclerView to check the texts the holders show. A second test runs without the stub server and
 * expects the no-internet message, with the two section rows still published.
 */
package com.lorvefen.wizl3.ui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.widget.TextView
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.logick.services.UserService
import com.lorvefen.wizl3.ui.list.holidays.HolidaysContract
import com.lorvefen.wizl3.ui.list.holidays.HolidaysPresenter
import com.lorvefen.wizl3.ui.list.holidays.adapter.HolidaysListAdapter
import com.lorvefen.wizl3.ui.list.holidays.adapter.HolidaysListAdapter.RowType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The drawer's rows: Lifestyle and Birthday, then each month's title over its holidays. */
@RunWith(RobolectricTestRunner::class)
class HolidaysListTest {
    /**
     * Stands in for the screen: it keeps the last row array and error message and ignores the
     * progress calls.
     */
    private class View : HolidaysContract.View {
        var items = arrayOf<HolidaysListAdapter.IItem>()
        var error: String? = null
        override fun startProgressLoadHolidays() {}
        override fun stopProgressLoadHolidays() {}
        override fun upHolidays(items: Array<HolidaysListAdapter.IItem>) { this.items = items }
        override fun networkError(mess: String) { error = mess }
    }

    /**
     * The view is attached before viewIsReady, which starts the load.
     */
    private fun viewOfPresenter(): View = View().also { HolidaysPresenter().apply { attachView(it) }.viewIsReady() }

    @After fun down() = StubServer.stop()

    @Test fun sectionsThenMonthTitlesOverTheServersHolidaysInTheirRows() {
        StubServer.start()
        val view = viewOfPresenter()
        // Twenty rows: 2 sections, 8 month titles and 10 holidays.
        assertTrue(idleUntil { view.items.size == 20 })
        // Loading the list also leaves UserService holding an auth token.
        assertNotNull(UserService.instance.authToken)
        val s = RowType.SECTION; val t = RowType.TITLE; val h = RowType.HOLIDAY
        // Two months hold two holidays each and the other six hold one.
        assertEquals(listOf(s, s, t, h, t, h, t, h, t, h, h, t, h, t, h, t, h, h, t, h), view.items.map { it.type })
        // Section rows carry ids -2 and -1, and a title row carries the id of the first holiday
        // under it, here 101 and then 102.
        assertEquals(listOf(-2, -1, 101, 101, 102), view.items.take(5).map { it.holiday.id })

        val adapter = HolidaysListAdapter().apply { upAll(view.items) }
        // The holder layouts are inflated against this themed context.
        val parent = RecyclerView(ContextThemeWrapper(App.instance, R.style.AppThemeMaterial))
        parent.layoutManager = LinearLayoutManager(parent.context)
        // Calls the adapter the way RecyclerView would, creating and binding one holder without
        // laying out the list.
        fun row(position: Int): android.view.View {
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            return holder.itemView
        }
        fun android.view.View.text(id: Int) = findViewById<TextView>(id).text.toString()
        assertEquals("Lifestyle", row(0).text(R.id.viewHolderSection_TextView_name))
        assertEquals("Birthday", row(1).text(R.id.viewHolderSection_TextView_name))
        assertEquals("January", row(2).text(R.id.viewHolderTitle_TextView_title))
        // A holiday row shows the name, the day of month and a short month name.
        assertEquals(listOf("New Year", "1", "Jan"), listOf(R.id.viewHolderHoliday_TextView_name,
                R.id.viewHolderHoliday_TextView_day, R.id.viewHolderHoliday_TextView_month).map { row(3).text(it) })
        // Position 15 is the seventh title, October, since months with no holidays get no title.
        assertEquals("October", row(15).text(R.id.viewHolderTitle_TextView_title))
    }

    @Test fun withNoServerTheErrorIsShownAndTheSectionsStay() {
        val view = viewOfPresenter()
        assertTrue(idleUntil { view.error != null })
        assertEquals(App.instance.getString(R.string.dialog_txt_no_inet), view.error)
        // The section rows are published even when the holiday load fails.
        assertEquals(listOf(-2, -1), view.items.take(2).map { it.holiday.id })
    }
}
