/*
 * Tests the sheet that the editor button opens in EditorActivity. openDialog starts the stub
 * server, builds the activity with a card extra, taps btn_start_editor and waits until the
 * fragment tagged "dialog" has a view. Both tests then inspect that root view: an image card gets
 * a frame with a 140 px header, and a text card gets a frame with no header and its text in the
 * field.
 */
package com.lorvefen.wizl3.ui.editor.dialog

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.editor.EditorActivity
import com.lorvefen.wizl3.ui.editor.view.card.CardOnlineView
import com.lorvefen.wizl3.ui.editor.view.menu.MenuEditorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class DialogStartEditorTest {

    /**
     * Returns the dialog's root view, not the activity. Each call builds a fresh EditorActivity.
     */
    private fun openDialog(card: CardModel): View {
        StubServer.start()
        val e = Robolectric.buildActivity(EditorActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java).putExtra("EXTRA_CARD_MODEL", card)).setup().get()
        e.findViewById<View>(R.id.btn_start_editor).performClick()
        // The fragment transaction commits asynchronously, so the tag lookup gives null, or a
        // fragment without a view, until the main looper has run it.
        assertTrue(idleUntil { e.supportFragmentManager.findFragmentByTag("dialog")?.view != null })
        // Throws ClassCastException if something other than a DialogStartEditor holds the "dialog"
        // tag.
        return (e.supportFragmentManager.findFragmentByTag("dialog") as DialogStartEditor).view!!
    }

    // The editor button opens the sheet: the card's picture inside the image style's frame
    // (header 140 px high), the editor menu under it.
    @Test fun editorButtonOpensImageCardInFrame() {
        val root = openDialog(CardModel(1001, -2, "http://127.0.0.1:18765/media/card_1001.png", null, null))
        // The root is expected to be a ViewGroup with the card view as child 0 and the menu as
        // child 1. The casts fail if that order changes.
        val box = root as ViewGroup
        val card = box.getChildAt(0) as CardOnlineView
        assertTrue(box.getChildAt(1) is MenuEditorView)
        val img = card.findViewById<ImageView>(R.id.img)
        // The picture loads from the stub server, so the visibility checks run only after a
        // drawable is set.
        assertTrue(idleUntil { img.drawable != null })
        assertEquals(View.VISIBLE, img.visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.txt).visibility)
        assertEquals(140, card.findViewById<View>(R.id.top_img).layoutParams.height)
    }

    // A text card goes into the text style's frame (no header) with its text in the field.
    @Test fun textCardInTextFrame() {
        val root = openDialog(CardModel(5001, -2, "Happy day to you"))
        val txt = root.findViewById<EditText>(R.id.txt)
        assertEquals(View.VISIBLE, txt.visibility)
        assertEquals("Happy day to you", txt.text.toString())
        // A height of 0, against 140 for an image card, is how the test tells the text style's
        // frame from the image style's.
        assertEquals(0, root.findViewById<View>(R.id.top_img).layoutParams.height)
    }
}
