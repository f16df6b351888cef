/*
 * Follows the disable-ads button from the root screen to PaymentActivity with no fake store
 * installed. The paywall must report its screen and show a loading price, report a failed
 * transaction on pay, and finish when _btCouse is clicked.
 */
package com.lorvefen.wizl3

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lorvefen.wizl3.ui.payment.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private fun events() = ShadowLog.getLogsForTag("YandexMetrica").map { it.msg }

    @Test fun disableAdsOpensPaywallThatCannotSell() {
        val root = startRoot()
        val disableAds = root.findViewById<TextView>(R.id._btnDisableAds)
        assertTrue(idleUntil { disableAds.visibility == View.VISIBLE })
        disableAds.performClick()
        // Robolectric records the start instead of launching it, so the activity is built from
        // this intent by hand below.
        val intent = shadowOf(root).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, intent.component!!.className)

        val pay = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events().contains("Paywall.window.show {screen=listCard}"))
        // No price arrives in this setup, so the placeholder text stays.
        assertEquals("load...", pay.findViewById<TextView>(R.id._price).text.toString())

        pay.findViewById<View>(R.id._btPay).performClick()
        assertTrue(idleUntil { events().contains("PaymentTransactionFailed") })
        pay.findViewById<View>(R.id._btCouse).performClick()
        assertTrue(pay.isFinishing)
    }
}
