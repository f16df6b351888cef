package com.lorvefen.wizl3.ui.editor

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.GridView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.idleUntil
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.model.CardModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import java.io.File

// The file provider's root and the save folder are fixed once per process, so each share case
// runs in its own class (surefire forks a JVM per class).
private const val perm = Manifest.permission.WRITE_EXTERNAL_STORAGE
private val apps = listOf(ComponentName("com.example.chat", "com.example.chat.Send"),
        ComponentName("com.example.mail", "com.example.mail.Send"))

// Two other apps that take ACTION_SEND of the given type.
private fun fakeApps(type: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    for (c in apps) {
        pm.addActivityIfNotPresent(c)
        pm.setApplicationIcon(c.packageName, ColorDrawable())
        pm.addIntentFilterForActivity(c, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType(type)
        })
    }
}

private fun open(card: CardModel): EditorActivity {
    StubServer.start()
    // Robolectric keeps the public folders apart from the external storage root; on a device
    // Downloads lies under it, where the file provider's external-path looks.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
    UserPersisten.setFirstShare(true)
    return Robolectric.buildActivity(EditorActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
                    .putExtra("EXTRA_CARD_MODEL", card).putExtra("EXTRA_ADDRESIST_NAME", "Friends")).setup().get()
}

private fun sheet(e: EditorActivity): AppListFragment? =
        e.supportFragmentManager.findFragmentByTag("AppShareList") as AppListFragment?

private fun choose(e: EditorActivity, position: Int) {
    val grid = sheet(e)!!.view!!.findViewById<GridView>(R.id.activityAppList_GridView_list)
    grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
}

private fun events(name: String) = ShadowLog.getLogsForTag("YandexMetrica")
        .filter { it.msg == name || it.msg.startsWith("$name ") }.map { it.msg }

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    // Share asks for storage; once granted, the image is saved under Downloads/Greetify, the sheet
    // lists the apps that take it, and the chosen app gets the file's content URI. Card_send,
    // Card_send_ok and first_share are sent; a second share sends no first_share.
    @Test fun shareImageCard() {
        fakeApps("image/*")
        val e = open(CardModel(1001, -2, "http://127.0.0.1:18765/media/card_1001.png", null, null))
        e.findViewById<View>(R.id.btn_share_card).performClick()
        val asked = shadowOf(e).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(perm))
        assertNull(sheet(e))
        // a denial shares nothing and does not ask again by itself
        e.onRequestPermissionsResult(1231, arrayOf(perm), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertSame(asked, shadowOf(e).lastRequestedPermission)
        assertNull(sheet(e))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm)
        e.onRequestPermissionsResult(1231, arrayOf(perm), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(idleUntil { sheet(e)?.view != null })
        val file = File(sheet(e)!!.arguments!!.getString(AppListFragment.EXTRA_PATCH)!!)
        assertTrue(file.parentFile.path.endsWith("Download/Greetify"))
        assertTrue(file.name.matches(Regex("Wizl_\\d+\\.jpg")) && file.length() > 0)
        assertEquals(2, sheet(e)!!.view!!.findViewById<GridView>(R.id.activityAppList_GridView_list).adapter.count)

        choose(e, 1)
        val sent = shadowOf(e).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(apps[1], sent.component)
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.lorvefen.wizl3.my.package.name.provider", "${uri.scheme}://${uri.authority}")
        assertTrue(uri.path!!.endsWith(file.name))
        assertEquals(1, events("Card_send").size)
        assertEquals(1, events("Card_send_ok").size)
        assertEquals(1, events("first_share").size)

        e.findViewById<View>(R.id.btn_share_card).performClick()
        assertTrue(idleUntil { events("Card_send_ok").size == 2 })
        assertEquals(1, events("first_share").size)

        // an image that fails to download saves no file and opens no sheet
        val saved = file.parentFile.list()!!.size
        val missing = open(CardModel(1099, -2, "http://127.0.0.1:18765/media/missing.png", null, null))
        missing.findViewById<View>(R.id.btn_share_card).performClick()
        assertFalse(idleUntil(3000) { sheet(missing) != null })
        assertEquals(saved, file.parentFile.list()!!.size)
        assertEquals(2, events("Card_send_ok").size)
    }
}

@RunWith(RobolectricTestRunner::class)
class ShareTextTest {
    // A text card opens the sheet of apps that take text; the first app gets the text.
    @Test fun shareTextCard() {
        fakeApps("text/plain")
        val e = open(CardModel(5001, -2, "Happy day to you"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm)
        e.findViewById<View>(R.id.btn_share_card).performClick()
        assertTrue(idleUntil { sheet(e)?.view != null })
        assertNull(sheet(e)!!.arguments!!.getString(AppListFragment.EXTRA_PATCH))

        choose(e, 0)
        val sent = shadowOf(e).nextStartedActivity
        assertEquals(apps[0], sent.component)
        assertEquals("Happy day to you", sent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(1, events("Card_send_ok").size)
    }
}

@RunWith(RobolectricTestRunner::class)
class ShareGifTest {
    // A gif found by search is saved as wz_<millis>.gif and reported with cardSend/cardSendOk;
    // the file sheet's first entry sends a media-scan broadcast instead of starting an app.
    @Test fun shareSearchGif() {
        fakeApps("image/gif")
        val card = CardModel(-3, -3, "http://127.0.0.1:18765/media/search_09.gif", null, null)
        card.query = "flowers"
        card.stock = "127.0.0.1:18765"
        val e = open(card)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm)
        e.findViewById<View>(R.id.btn_share_card).performClick()
        assertTrue(idleUntil { sheet(e)?.view != null })
        val file = File(sheet(e)!!.arguments!!.getString(AppListFragment.EXTRA_PATCH)!!)
        assertTrue(file.parentFile.path.endsWith("Download/Greetify"))
        assertTrue(file.name.matches(Regex("wz_\\d+\\.gif")) && file.length() > 0)
        assertTrue(events("Card_send").single().contains("search_query=flowers"))
        assertTrue(events("Card_send_ok").single().contains("search_query=flowers"))

        choose(e, 0)
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(Uri.fromFile(file), scan.data)
        assertNull(shadowOf(e).nextStartedActivity)
        assertTrue(idleUntil { sheet(e) == null })
    }
}
