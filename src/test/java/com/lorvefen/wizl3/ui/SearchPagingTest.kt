/*
 * Checks how SearchPresenter pages results from the stub server, first through a recording view
 * and then through the real search screen. search clears the shown list, starts a search and waits
 * for showListCards. nextPage clears the added list, asks for more and waits for addCardsInList.
 * The last test types a word into the search field, repeatedly lays out the result list and
 * scrolls it to its end, then reads the "Transport" log for the start offset of each customsearch
 * request.
 */
package com.lorvefen.wizl3.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.startRoot
import com.lorvefen.wizl3.ui.search.SearchContract
import com.lorvefen.wizl3.ui.search.SearchPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import java.util.ArrayList

/** Search pages ten results at a time: start=1 for a new word, then 11, 21, ... */
@RunWith(RobolectricTestRunner::class)
class SearchPagingTest {
    /**
     * Keeps the last lists given to showListCards and addCardsInList and whether the no-result
     * block was shown; the other calls do nothing.
     */
    private class View : SearchContract.View {
        var shown: List<CardModel>? = null
        var added: List<CardModel>? = null
        var noResult = false
        override fun getContextFragment(): Context = App.instance
        override fun showHintWords(words: ArrayList<String>) {}
        override fun showHintWords() {}
        override fun hideHintWords() {}
        override fun addCardsInList(cards: ArrayList<CardModel>?) { added = cards }
        override fun setWordsSearch(word: String) {}
        override fun showListCards(cards: ArrayList<CardModel>?) { shown = cards }
        override fun hideListCards() {}
        override fun showBlockNoResult() { noResult = true }
        override fun hideBlockNoResult() {}
    }

    private val view = View()
    /**
     * JUnit makes a new instance for each test, so each test gets its own presenter, whose paging
     * position carries over between calls within that test.
     */
    private val presenter = SearchPresenter(view)

    private fun search(word: String): List<CardModel> {
        // Cleared first so a list from an earlier call cannot satisfy the wait.
        view.shown = null
        presenter.startSearch(word)
        assertTrue(idleUntil { view.shown != null })
        return view.shown!!
    }

    private fun nextPage(): List<CardModel> {
        view.added = null
        presenter.addCardsInList()
        assertTrue(idleUntil { view.added != null })
        return view.added!!
    }

    @After fun down() = StubServer.stop()

    @Test fun aWordPagesByTenAndEachNewSearchStartsOver() {
        StubServer.start()
        // "flowers" has 17 matches
        assertEquals(10, search("flowers").size)
        // Seventeen matches: 10 at start=1, 7 at start=11 and none at start=21.
        assertEquals(7, nextPage().size)
        assertEquals(0, nextPage().size)
        // A new search for the same word starts again at 1 instead of going on from the empty
        // page.
        assertEquals(10, search("flowers").size)
        assertEquals(7, nextPage().size)
        assertTrue(nextPage().all { it.query == "flowers" })
    }

    @Test fun noMatchGivesAnEmptyListAndNoServerTheNoResultBlock() {
        StubServer.start()
        // A word with no match shows an empty list, not the no-result block.
        assertEquals(0, search("zebra").size)
        StubServer.stop()
        presenter.startSearch("cat")
        // With the server gone the search fails, and the presenter shows the no-result block
        // instead.
        assertTrue(idleUntil { view.noResult })
    }

    @Test fun theListStopsAskingAfterAnEmptyPage() {
        val activity = startRoot()
        activity.findViewById<android.view.View>(R.id.btn_search).performClick()
        // The field exists once the search screen's transaction has run; the result of this wait
        // is not asserted.
        idleUntil { activity.findViewById<EditText>(R.id.search_text) != null }
        val field = activity.findViewById<EditText>(R.id.search_text)
        field.setText("flowers")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = activity.findViewById<RecyclerView>(R.id.search_card_list)
        // From each Transport log line for a customsearch path, takes the number after start=, in
        // request order.
        fun asked() = ShadowLog.getLogsForTag("Transport").map { it.msg }
                .filter { it.startsWith("path: ") && "customsearch" in it }.map { Regex("start=(\\d+)").find(it)!!.groupValues[1] }
        repeat(30) {
            // Since the condition never holds, this just runs the looper for 200 ms and gives the
            // network threads time to answer.
            idleUntil(200) { false }
            // Measuring and laying out at 1080x1920 px creates the rows, and scrolling to the last
            // one makes the list ask for the next page.
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.adapter?.let { if (it.itemCount > 0) list.scrollToPosition(it.itemCount - 1) }
        }
        // 10 + 7 results, an ad row after each page, and nothing asked past the empty page at 21
        assertEquals(listOf("1", "11", "21"), asked())
        // 10 + 7 results and 2 ad rows make 19, so the empty third page added no row.
        assertEquals(19, list.adapter!!.itemCount)
    }
}
