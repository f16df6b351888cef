/*
 * Robolectric tests of how a card is opened and shown. In the first test the tab's list is
 * measured and laid out so its first row can be clicked; the activity that click starts is taken
 * from the shadow and built again with the same intent, since Robolectric does not launch it. The
 * second test builds EditorActivity directly from a CardModel extra. After each open, the test
 * waits with idleUntil for the asynchronous image load, then checks the Card_open event in the log
 * captured under the YandexMetrica tag.
 */
package com.lorvefen.wizl3.ui.editor

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.logick.analytics.LogEventAnalytics
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.startRoot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pl.droidsonroids.gif.GifDrawable
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class CardScreenTest {

    /**
     * True when any captured line under the tag starts with "Card_open " and contains "id=<id>".
     * The second test calls it right after setup(), so the event must already be logged by the
     * time the activity is resumed.
     */
    private fun cardOpenSent(id: Int) = ShadowLog.getLogsForTag("YandexMetrica")
            .any { it.msg.startsWith("Card_open ") && it.msg.contains("id=$id") }

    // Tapping the tab's first card (a post card) opens EditorActivity with its image and sends
    // Card_open to Yandex and the event log.
    @Test fun tapCardOpensCardScreen() {
        val a = startRoot()
        val tab = a.findViewById<RecyclerView>(R.id.fragmentCardsTab_RecyclerView_listCards)
        // The tab fills its adapter asynchronously, so nothing can be tapped until at least one
        // item has arrived.
        assertTrue(idleUntil { tab.adapter!!.itemCount > 0 })
        // Robolectric creates no child views for a RecyclerView until it is measured and laid out.
        // Without these two calls, findViewHolderForAdapterPosition(0) returns null and the `!!`
        // throws.
        tab.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        tab.layout(0, 0, 1080, 1920)
        tab.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // nextStartedActivity removes the recorded intent from the shadow's queue. The activity is
        // only recorded, never run.
        val intent = shadowOf(a).nextStartedActivity
        val card = intent.getParcelableExtra<CardModel>("EXTRA_CARD_MODEL")!!
        assertEquals(CardModel.CardType.IMG, card.type)
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and first loads exist before the checks.
        val e = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        val img = e.findViewById<ImageView>(R.id._imageGif)
        assertTrue(idleUntil { img.drawable != null })
        assertEquals(View.GONE, e.findViewById<View>(R.id.editor_text).visibility)
        assertTrue(cardOpenSent(card.id))
        var lines = listOf<String>()
        // `lines` is read on the next line, so the check only sees the file if readFile calls back
        // before it returns.
        LogEventAnalytics.readFile { lines = it }
        assertTrue(lines.any { it.startsWith("Card_open:") && it.contains("id=${card.id}") })
    }

    // A text card shows its text; a gif card is fetched as bytes and shown as a GifDrawable.
    @Test fun textAndGifCards() {
        StubServer.start()
        val txt = CardModel(5001, -2, "Happy day to you")
        val t = Robolectric.buildActivity(EditorActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java).putExtra("EXTRA_CARD_MODEL", txt)).setup().get()
        val text = t.findViewById<TextView>(R.id.editor_text)
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals("Happy day to you", text.text.toString())
        assertTrue(cardOpenSent(5001))

        val gif = CardModel(1003, -2, "http://127.0.0.1:18765/media/card_1003.gif", null, null)
        val g = Robolectric.buildActivity(EditorActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java).putExtra("EXTRA_CARD_MODEL", gif)).setup().get()
        val img = g.findViewById<ImageView>(R.id._imageGif)
        // Waiting for a GifDrawable rather than any drawable, so a static or placeholder image
        // does not pass.
        assertTrue(idleUntil { img.drawable is GifDrawable })
        assertTrue(cardOpenSent(1003))
    }
}
