/*
 * One Robolectric test walks the search screen from the root activity, from the hint chips through
 * paged results, an empty search and clearing, to opening a result and both ways back. Every
 * asynchronous step is awaited with idleUntil on a visible effect: a chip count, an adapter count
 * or a visibility change. FragmentNavigationManager.instance.lastFragment is read both to reach
 * the SearchFragment and to confirm the return to CardsTabFragment. The steps share one activity
 * and one search view, so their order matters.
 */
package com.lorvefen.wizl3.ui.search

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.design.chip.Chip
import android.support.design.chip.ChipGroup
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.logick.managers.ColorManager
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.startRoot
import com.lorvefen.wizl3.ui.cards_tab.CardsTabFragment
import com.lorvefen.wizl3.ui.editor.EditorActivity
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentNavigationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * Gives the list a 1080×1920 box. Robolectric binds no rows until a RecyclerView is measured
     * and laid out, so both paging and clicking a row need this first.
     */
    private fun layOut(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
    }

    // Search button → chips; chip → results, end of list → next ten; typed word with no match →
    // no-result block; clear → chips; a result opens the card screen; back and close return to
    // the tab.
    @Test fun searchScreen() {
        val a = startRoot()
        val tab = a.findViewById<RecyclerView>(R.id.fragmentCardsTab_RecyclerView_listCards)
        assertTrue(idleUntil { tab.adapter!!.itemCount > 0 })
        a.findViewById<View>(R.id.btn_search).performClick()

        // Waits for exactly six chips, because the list of hints fills in asynchronously.
        assertTrue(idleUntil { a.findViewById<ChipGroup>(R.id.list_hints)?.childCount == 6 })
        val chips = a.findViewById<ChipGroup>(R.id.list_hints)
        val search = FragmentNavigationManager.instance.lastFragment as SearchFragment
        val v = search.view!!
        // Turning the texts into a set checks which words appear but not their order.
        val words = (0 until 6).map { (chips.getChildAt(it) as Chip).text.toString() }.toSet()
        assertEquals(setOf("flowers", "cat", "sunset", "cake", "balloons", "heart"), words)

        // Finds the theme color from the app bar. The ColorManager.Color whose colorPrimary
        // matches it is picked, and the search header b1 must then use that color's
        // colorPrimaryDark. first() throws if no color matches.
        val tabColor = (a.findViewById<View>(R.id.appbar).background as ColorDrawable).color
        val color = ColorManager.Color.values().first { a.resources.getColor(it.colorPrimary) == tabColor }
        assertEquals(a.resources.getColor(color.colorPrimaryDark), (v.findViewById<View>(R.id.b1).background as ColorDrawable).color)

        val text = v.findViewById<EditText>(R.id.search_text)
        val list = v.findViewById<RecyclerView>(R.id.search_card_list)
        // The chip is looked up by its text, not by position, because the order is not fixed. The
        // same chip is clicked again later.
        val flowers = (0 until 6).map { chips.getChildAt(it) as Chip }.first { it.text == "flowers" }
        flowers.performClick()
        // ten results and the ad row
        assertTrue(idleUntil { list.adapter!!.itemCount == 11 })
        assertEquals("flowers", text.text.toString())
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, chips.visibility)

        // Scrolling to index 10 binds the last of the 11 rows. That binding is what asks for the
        // next page, so the count then grows to 19.
        list.scrollToPosition(10)
        layOut(list)
        assertTrue(idleUntil { list.adapter!!.itemCount == 19 })

        text.setText("zebra")
        // Sends the search keyboard action as if the user pressed search on the keyboard.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val noResult = v.findViewById<View>(R.id.block_not_result)
        assertTrue(idleUntil { noResult.visibility == View.VISIBLE })
        assertEquals(View.GONE, list.visibility)

        v.findViewById<View>(R.id.btn_clear).performClick()
        // These checks run without idleUntil, so clearing must reset the text, chips and no-result
        // block within the click itself.
        assertEquals("", text.text.toString())
        assertEquals(View.VISIBLE, chips.visibility)
        assertEquals(View.GONE, noResult.visibility)

        // a result opens the card screen with that image
        flowers.performClick()
        // The results come back asynchronously after the second click on the chip, so the list
        // must be visible before it is laid out.
        assertTrue(idleUntil { list.visibility == View.VISIBLE })
        layOut(list)
        // The list is laid out again so that position 0 has a view holder to click.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, intent.component!!.className)
        val card = intent.getParcelableExtra<CardModel>("EXTRA_CARD_MODEL")!!
        // The opened card carries a search image URL served by the stub server.
        assertTrue(card.linkImg!!.startsWith("http://127.0.0.1:18765/media/search_"))

        v.findViewById<View>(R.id.btn_back).performClick()
        // Moves the main looper clock forward one second so that delayed posts from the back click
        // run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Going back must both remove the SearchFragment and leave the tab as the last fragment,
        // visible again.
        assertTrue(idleUntil { !search.isAdded && FragmentNavigationManager.instance.lastFragment is CardsTabFragment })
        assertTrue(FragmentNavigationManager.instance.lastFragment.isVisible)

        a.findViewById<View>(R.id.btn_search).performClick()
        assertTrue(idleUntil { a.findViewById<View>(R.id.search_view_close) != null })
        // A new SearchFragment instance is expected here, because the first one was removed.
        val again = FragmentNavigationManager.instance.lastFragment as SearchFragment
        a.findViewById<View>(R.id.search_view_close).performClick()
        assertTrue(idleUntil { !again.isAdded && FragmentNavigationManager.instance.lastFragment is CardsTabFragment })
        assertTrue(FragmentNavigationManager.instance.lastFragment.isVisible)
    }
}
