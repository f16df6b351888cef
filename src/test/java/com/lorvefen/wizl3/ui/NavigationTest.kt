/*
 * Exercises FragmentNavigationManager.instance inside a started RootActivity, where
 * CardsTabFragment is the home screen at the bottom of the stack. Page is a bare FragmentBase that
 * counts its onUserLeaveScreen and onUserBack calls. The tests push and pop pages and check
 * hiding, showing and removal once the main looper has run the transactions. They also cover the
 * cap on stack depth, an animated push, writing the navigator to a Parcel and reading it back, and
 * back presses at home, including after the activity is rebuilt.
 */
package com.lorvefen.wizl3.ui

import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.RootActivity
import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.startRoot
import com.lorvefen.wizl3.ui.cards_tab.CardsTabFragment
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentBase
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentNavigationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** RootActivity's navigator: pushes hide the screen below, pops show it again, home stays. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * Its view is a plain TextView; the two counters let the tests see which screens were told
     * they were left or returned to.
     */
    class Page : FragmentBase() {
        var leaves = 0
        var backs = 0
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                TextView(inflater.context)
        override fun onUserLeaveScreen() { leaves++ }
        override fun onUserBack() { backs++ }
    }

    /**
     * A getter, so each use reads whatever instance the current activity set up.
     */
    private val nav get() = FragmentNavigationManager.instance
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After fun down() = StubServer.stop()

    @Test fun pushHidesPopShowsAndBackAtHomeFinishes() {
        val activity = startRoot()
        val home = nav.lastFragment
        assertTrue(home is CardsTabFragment)
        val first = Page()
        val second = Page()
        nav.push(first)
        nav.push(second)
        // A single idle commits both pushes.
        idle()
        assertSame(second, nav.lastFragment)
        assertTrue(home.isHidden && first.isHidden && !second.isHidden)
        // Pushing second made first leave once; pushing first had already hidden home.
        assertEquals(1, first.leaves)

        // Back removes the top page as pop does and calls onUserBack on the page below.
        activity.onBackPressed()
        idle()
        assertFalse(second.isAdded)
        assertTrue(!first.isHidden && first.backs == 1)
        // pop returns true while a page sits above home.
        assertTrue(nav.pop())
        idle()
        assertSame(home, nav.lastFragment)
        assertFalse(home.isHidden)
        // At home pop returns false and leaves home in place.
        assertFalse(nav.pop())
        activity.onBackPressed()
        // With nothing above home, back finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test fun aDeepStackDropsTheOldestButNeverHome() {
        startRoot()
        val home = nav.lastFragment
        // Home plus twelve pages would make thirteen screens.
        repeat(12) { nav.push(Page()) }
        idle()
        var pops = 0
        while (nav.pop()) pops++
        idle()
        // ten screens at most, home included
        assertEquals(9, pops)
        assertSame(home, nav.lastFragment)
        assertFalse(home.isHidden)
    }

    @Test fun anAnimatedPushPopsLikeAnyOtherAndTheNavigatorComesBackFromAParcel() {
        startRoot()
        val home = nav.lastFragment
        val page = Page()
        // Pushed with an empty array, the page still goes on top and home is hidden, not removed.
        nav.pushAnim(page, arrayOf())
        idle()
        assertSame(page, nav.lastFragment)
        assertTrue(home.isAdded && home.isHidden)
        assertTrue(nav.pop())
        idle()
        assertFalse(page.isAdded)
        assertSame(home, nav.lastFragment)
        assertFalse(home.isHidden)

        val parcel = Parcel.obtain()
        parcel.writeParcelable(nav, 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<FragmentNavigationManager>(javaClass.classLoader)!!
        // Only mIdContainer is compared after the round trip.
        assertEquals(nav.mIdContainer, restored.mIdContainer)
    }

    @Test fun afterBackAtHomeAStartedAgainAppClosesOnBack() {
        StubServer.start()
        val first = Robolectric.buildActivity(RootActivity::class.java).setup()
        val cards = first.get().findViewById<RecyclerView>(R.id.fragmentCardsTab_RecyclerView_listCards)
        // Waits for the first page of cards so back is pressed on a loaded home screen.
        assertTrue(idleUntil { cards.adapter!!.itemCount > 0 })
        first.get().onBackPressed()
        assertTrue(first.get().isFinishing)
        // The first activity is taken to the end of its lifecycle before a second one is built in
        // the same process.
        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        again.onBackPressed()
        // Back at home on the new activity finishes it too, so the navigator now acts for the new
        // activity.
        assertTrue(again.isFinishing)
    }
}
