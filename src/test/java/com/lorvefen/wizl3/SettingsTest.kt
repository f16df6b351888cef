/*
 * Shows FragmentSettings directly under the "debug" tag. The settings window stays hidden until
 * the password field holds the fragment's PASSWORD, and then the field itself hides. The test then
 * flips the two analytics switches, checks the flags stored in UserPersisten and the toast a
 * reported event produces, and reads the event log. Last it asks for a purchase, whose answer
 * comes back asynchronously and is polled with idleUntil.
 */
package com.lorvefen.wizl3

import android.os.Looper
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.ui.settings.FragmentSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test fun passwordOpensSettingsWhoseSwitchesLogAndPurchaseWork() {
        val root = startRoot()
        val settings = FragmentSettings()
        settings.show(root.supportFragmentManager, "debug")
        shadowOf(Looper.getMainLooper()).idle()
        val v = settings.view!!
        val window = v.findViewById<View>(R.id._settingsWindow)
        val password = v.findViewById<EditText>(R.id._passwordText)
        assertEquals(View.GONE, window.visibility)
        password.setText("debug")
        // The check reacts to setText alone, with no click, and other text such as "debug" leaves
        // the window hidden.
        assertEquals(View.GONE, window.visibility)
        password.setText(settings.PASSWORD)
        assertEquals(View.VISIBLE, window.visibility)
        assertEquals(View.GONE, password.visibility)

        val send = v.findViewById<SwitchCompat>(R.id.switchSendAnal)
        // Sending analytics starts switched on, so one click turns it off.
        assertTrue(send.isChecked)
        send.performClick()
        assertFalse(UserPersisten.isSendAnalitycs())
        v.findViewById<SwitchCompat>(R.id._switchShowAnal).performClick()
        assertTrue(UserPersisten.isShowAnalitics())
        AnalyticsService.instance.reportOpen()
        // Once showing is enabled, every reported event is toasted under its name.
        assertEquals("Report.open", ShadowToast.getTextOfLatestToast())

        v.findViewById<View>(R.id._btnShowLog).performClick()
        val log = v.findViewById<TextView>(R.id._log).text.toString()
        // The log puts the newest entry at the top: the event reported here comes before the
        // settings screen's show event, which comes before the app start marker. The range 0 until
        // … also rules out -1 for "Report.open".
        assertTrue(log.indexOf("Report.open") in 0 until log.indexOf("Debugging_mode.show"))
        assertTrue(log.indexOf("Debugging_mode.show") < log.indexOf("!___START APP___!"))

        v.findViewById<View>(R.id._btnUsePurchase).performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "no purchase" })
    }
}
