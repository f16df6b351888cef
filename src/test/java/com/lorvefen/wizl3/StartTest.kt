/*
 * Starts the app on a fixed 360x640dp xhdpi screen with native graphics and waits for the cards
 * tab's first page and five addressee tabs. It then saves a PNG of the window to
 * target/screen.png. After that it checks the title, the tab names and the row view types of the
 * page. Last it reads the "AnalyticsCheck" log: the first launch logs first_start_session and no
 * start_session, and building RootActivity a second time logs start_session with session 1.
 */
package com.lorvefen.wizl3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileOutputStream

/** The README's start: the cards tab with the lifestyle tabs and a page of cards. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    /**
     * Messages logged under the "AnalyticsCheck" tag, in the order they were written.
     */
    private fun events() = ShadowLog.getLogsForTag("AnalyticsCheck").map { it.msg }

    @Test fun start() {
        val a = startRoot()
        val list = a.findViewById<RecyclerView>(R.id.fragmentCardsTab_RecyclerView_listCards)
        val tabs = a.findViewById<TabLayout>(R.id.tab_layout_adresist)
        // a page is 4 post cards and 4 texts, then the ad row
        assertTrue(idleUntil { list.adapter!!.itemCount == 9 && tabs.tabCount == 5 })

        val v = a.window.decorView
        // createBitmap throws on a zero width or height, so this needs the decor view already laid
        // out by setup.
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        // The stream cannot create target/screen.png unless the folder exists, and mkdirs leaves
        // an existing folder alone.
        File("target").mkdirs()
        FileOutputStream("target/screen.png").use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals("Lifestyle", a.findViewById<TextView>(R.id.fragmentCardsTab_TextView_title).text.toString())
        assertEquals("Holidays", a.findViewById<TextView>(R.id.btn_calendar).text.toString())
        assertEquals(listOf("New", "Friends", "Family", "Colleagues", "Love"), (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
        val adapter = list.adapter!!
        // view types: 0 image, 1 gif, 2 text, 3 ad; a post card first, then a text, the ad row last
        assertTrue(adapter.getItemViewType(0) in 0..1)
        // Item 1 is a text row and item 8, the ninth and last, is the ad row.
        assertEquals(listOf(2, 3), listOf(adapter.getItemViewType(1), adapter.getItemViewType(8)))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id._btnDisableAds).visibility)

        assertTrue(events().contains("first_start_session"))
        assertTrue(events().none { it.startsWith("start_session") })
        // A second activity built in the same process counts as a new session.
        Robolectric.buildActivity(RootActivity::class.java).setup()
        assertTrue(events().contains("start_session:{session=1, version=1.2.17}"))
    }
}
