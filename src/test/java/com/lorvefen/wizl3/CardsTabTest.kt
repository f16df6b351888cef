/*
 * Robolectric tests of the cards screen: the holiday calendar in the drawer, the Birthday
 * addressee tabs, paging of the card grid with ad rows and an interstitial, tab switching, retry
 * after a failed load, and holidays shown again with the stub server stopped. The helpers below
 * lay a RecyclerView out at a huge height so that every row is bound. This lets tests read rows,
 * and because binding the last row requests the next page, it also drives paging. Each test begins
 * with startRoot and waits on adapter counts before asserting.
 */
package com.lorvefen.wizl3

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.model.HolidayModel
import com.lorvefen.wizl3.ui.cards_tab.view.CardBaseViewHolder
import com.lorvefen.wizl3.ui.cards_tab.view.TxtCardViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.time.Duration

// Each class runs in its own JVM, so the app's singletons start fresh for each class. The screen is
// short enough that the end of the first page stays out of sight until a test lays the grid out.

/** Lays the whole list out in its own width, binding every row as scrolling to the end does. */
private fun layoutAll(rv: RecyclerView) {
    // A height of 60000 px is far beyond any page here, so every row fits and is bound in one
    // pass, while the width stays the view's own.
    rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY))
    rv.layout(rv.left, rv.top, rv.right, rv.top + 60000)
}

/**
 * Throws when the position has no bound holder, so layoutAll has to run first.
 */
private fun holder(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!

/** The cards the grid shows, in order; binding the last row asks for the next page. */
private fun shownCards(rv: RecyclerView): List<CardModel> {
    layoutAll(rv)
    // Every holder is cast to CardBaseViewHolder, so this works only on the card grid, not on the
    // holiday list.
    return (0 until rv.adapter!!.itemCount).map { (holder(rv, it) as CardBaseViewHolder).mCardModel }
}

private fun tabNames(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

/** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would step it. */
private fun settle(drawer: DrawerLayout) = repeat(20) {
    // Twenty 50 ms steps give the main looper one second in all, with computeScroll after each
    // step to move the drawer.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    drawer.computeScroll()
}

/**
 * The ids the third addressee tab's first page is expected to hold.
 */
private val FAMILY = (1011..1015) + (1111..1115)

private fun RootActivity.cards() = findViewById<RecyclerView>(R.id.fragmentCardsTab_RecyclerView_listCards)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp")
class HolidaysDrawerTest {
    @Test fun calendarListsStoredHolidaysAndAHolidayShowsItsCards() {
        val a = startRoot()
        val list = a.findViewById<RecyclerView>(R.id.list_holidays)
        // 2 sections + 10 holidays + 8 month titles
        assertTrue(idleUntil { list.adapter!!.itemCount == 20 })
        // The start must also have stored an auth token.
        assertNotNull(UserPersisten.getAuthToken())
        a.findViewById<View>(R.id.btn_calendar).performClick()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawer_layout)
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Rows 0 and 1 use the section layout and row 3 the holiday layout, so each row is read
        // through its own text view id.
        layoutAll(list)
        fun rowText(i: Int, id: Int) = holder(list, i).itemView.findViewById<TextView>(id).text.toString()
        assertEquals("Lifestyle", rowText(0, R.id.viewHolderSection_TextView_name))
        assertEquals("Birthday", rowText(1, R.id.viewHolderSection_TextView_name))
        assertEquals("New Year", rowText(3, R.id.viewHolderHoliday_TextView_name))

        holder(list, 3).itemView.performClick()
        val rv = a.cards()
        // New Year's grid holds 4 cards plus one ad row.
        assertTrue(idleUntil { rv.adapter!!.itemCount == 5 })
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals("New year", a.findViewById<TextView>(R.id.fragmentCardsTab_TextView_title).text.toString())
        // A holiday other than Birthday must hide the addressee tabs.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tab_layout_adresist).visibility)
        val cards = shownCards(rv)
        // Compared as a set, so this test leaves the order of the four cards open.
        assertEquals(setOf(3003, 3004, 3103, 3104), cards.take(4).map { it.id }.toSet())
        assertEquals(CardModel.CardType.AD, cards[4].type)
        // Only text cards have a TxtCardViewHolder, so the safe cast skips image cards, and the
        // quotes found must be exactly these two.
        val quotes = (0..3).mapNotNull { holder(rv, it) as? TxtCardViewHolder }.map { it.mTxt.text.toString() }
        assertEquals(setOf("May the new year bring you joy and peace.", "New year, new chances. Happy New Year!"),
                quotes.toSet())

        // The next start, as in a new process with the server unreachable, shows them from SQLite.
        StubServer.stop()
        // Empties the in-memory holiday array by reflection, so the second activity cannot reuse
        // it.
        HolidayService::class.java.getDeclaredField("mHolidays").apply { isAccessible = true }
                .set(HolidayService.instance, arrayOf<HolidayModel>())
        val b = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val list2 = b.findViewById<RecyclerView>(R.id.list_holidays)
        assertTrue(idleUntil { list2.adapter!!.itemCount == 20 })
        layoutAll(list2)
        // Same count and same row as before, now with no server.
        assertEquals("New Year", holder(list2, 3).itemView
                .findViewById<TextView>(R.id.viewHolderHoliday_TextView_name).text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp")
class BirthdayTest {
    @Test fun birthdayShowsItsTabsAndTheNewestCards() {
        val a = startRoot()
        val list = a.findViewById<RecyclerView>(R.id.list_holidays)
        assertTrue(idleUntil { list.adapter!!.itemCount == 20 })
        a.findViewById<View>(R.id.btn_calendar).performClick()
        layoutAll(list)
        holder(list, 1).itemView.performClick()

        val tabs = a.findViewById<TabLayout>(R.id.tab_layout_adresist)
        val rv = a.cards()
        // Waits until both the tabs and the grid are filled; 9 rows are 8 cards plus the ad row.
        assertTrue(idleUntil { tabs.tabCount > 2 && tabs.getTabAt(2)!!.text == "Mom" && rv.adapter!!.itemCount == 9 })
        assertEquals(listOf("New", "Popular", "Mom", "Dad", "Best friend"), tabNames(tabs))
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals("Birthday", a.findViewById<TextView>(R.id.fragmentCardsTab_TextView_title).text.toString())
        val cards = shownCards(rv)
        // The exact order is checked: the two id series alternate, each counting down.
        assertEquals(listOf(2011, 2112, 2010, 2111, 2009, 2110, 2008, 2109), cards.take(8).map { it.id })
        assertEquals(CardModel.CardType.AD, cards[8].type)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp")
class TabsPagingRetryTest {
    @Test fun endsAppendPagesTabsReloadAndRetryReloadsTheFailedTab() {
        val a = startRoot()
        val tabs = a.findViewById<TabLayout>(R.id.tab_layout_adresist)
        val rv = a.cards()
        // This screen opens straight on the tabbed list, with 5 tabs and a first page of 9 rows.
        assertTrue(idleUntil { tabs.tabCount == 5 && rv.adapter!!.itemCount == 9 })
        var interstitials = 0
        // Counts failed interstitial loads, the only interstitial event the assertions below look
        // at.
        Appodeal.setInterstitialCallbacks(object : InterstitialCallbacks {
            override fun onInterstitialFailedToLoad() { interstitials++ }
            override fun onInterstitialLoaded(isPrecache: Boolean) {}
            override fun onInterstitialShown() {}
            override fun onInterstitialClicked() {}
            override fun onInterstitialClosed() {}
            override fun onInterstitialExpired() {}
        })

        val inserted = mutableListOf<Pair<Int, Int>>()
        // Records every insert, so each page can be checked to append 9 rows at the old end rather
        // than reload the list.
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })
        // Each end of the grid appends a page of 8 and its ad row; the fourth asks for an interstitial.
        for (page in 2..5) {
            layoutAll(rv)
            assertTrue(idleUntil { rv.adapter!!.itemCount == 9 * page })
            // Page 3, for example, must insert a range of 9 at position 18.
            assertEquals(9 * (page - 1) to 9, inserted.last())
            assertEquals(if (page == 5) 1 else 0, interstitials)
        }
        val cards = shownCards(rv).take(45)
        // shownCards binds the last row, so one more load follows and raises the count from 45 to
        // 47.
        assertTrue(idleUntil { rv.adapter!!.itemCount == 47 })
        assertEquals(5, cards.count { it.type == CardModel.CardType.AD })
        assertEquals(CardModel.CardType.AD, cards.last().type)
        // 40 distinct ids over five pages of 8 means no card repeats between pages.
        assertEquals(40, cards.filter { it.type != CardModel.CardType.AD }.map { it.id }.toSet().size)

        tabs.getTabAt(2)!!.select()
        // A tab switch replaces the list instead of appending to it, so the count goes back to one
        // page of 9.
        assertTrue(idleUntil { rv.adapter!!.itemCount == 9 })
        assertTrue(shownCards(rv).take(8).all { it.id in FAMILY })
        // Binding that page's last row loads the next page, which adds 3 rows here.
        assertTrue(idleUntil { rv.adapter!!.itemCount == 12 })

        StubServer.stop()
        tabs.getTabAt(3)!!.select()
        val tryAgain = a.findViewById<View>(R.id.contTryAgain)
        assertTrue(idleUntil { tryAgain.visibility == View.VISIBLE })
        // A failed tab load leaves the grid empty and shows the retry container.
        assertEquals(0, rv.adapter!!.itemCount)
        StubServer.start()
        a.findViewById<View>(R.id.btTryAgain).performClick()
        assertTrue(idleUntil { rv.adapter!!.itemCount > 0 })
        assertEquals(View.GONE, tryAgain.visibility)
        // The retry reloads the failed fourth tab, whose page has 7 rows, and not the first tab.
        assertEquals(7, rv.adapter!!.itemCount)
        assertTrue(shownCards(rv).take(6).all { it.id in (1016..1018) + (1116..1118) })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp")
class TabSwitchWhilePagingTest {
    @Test fun aTabChosenWhileAPageLoadsStillPages() {
        val a = startRoot()
        val tabs = a.findViewById<TabLayout>(R.id.tab_layout_adresist)
        val rv = a.cards()
        assertTrue(idleUntil { tabs.tabCount == 5 && rv.adapter!!.itemCount == 9 })
        layoutAll(rv)
        // The next page is on its way when the tab changes.
        tabs.getTabAt(2)!!.select()
        assertTrue(idleUntil { rv.adapter!!.itemCount == 9 })
        assertTrue(shownCards(rv).take(8).all { it.id in FAMILY })
        // The new tab still pages: its 9 rows grow to 12 once its last row is bound.
        assertTrue(idleUntil { rv.adapter!!.itemCount == 12 })
    }
}
