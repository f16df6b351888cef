/*
 * Drives the feedback sheet from the root screen. openReport clicks the feedback button, runs the
 * main looper so the fragment transaction commits, and finds the sheet by its "report" tag.
 * tapThanks clicks the thanks text a given number of times and then idles once. The first test
 * follows the share, mail and close buttons through the intents they start. The second checks the
 * timing rule for the ten thanks taps that add FragmentSettings under the "debug" tag. Both rely
 * on startRoot having started the stub server and RootActivity.
 */
package com.lorvefen.wizl3

import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import com.lorvefen.wizl3.ui.report.FragmentReport
import com.lorvefen.wizl3.ui.settings.FragmentSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private fun openReport(root: RootActivity): FragmentReport {
        root.findViewById<View>(R.id.btn_feedback).performClick()
        // Without idling, the transaction queued by the click has not run yet, so
        // findFragmentByTag returns null and the cast throws.
        shadowOf(Looper.getMainLooper()).idle()
        return root.supportFragmentManager.findFragmentByTag("report") as FragmentReport
    }

    private fun tapThanks(report: FragmentReport, times: Int) {
        // view!! needs the sheet to be added with its view created; all taps land before the
        // single idle, so no looper time passes between them.
        repeat(times) { report.view!!.findViewById<View>(R.id.textThanks).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun reportSheetInvitesReportsAndCloses() {
        val root = startRoot()
        val report = openReport(root)

        report.view!!.findViewById<View>(R.id.btn_share).performClick()
        // nextStartedActivity hands back the oldest recorded start and removes it, so each check
        // uses up exactly one intent.
        val chooser = shadowOf(root).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val invite = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(root.getString(R.string.invite_friends), invite.getStringExtra(Intent.EXTRA_TEXT))

        report.view!!.findViewById<View>(R.id.btn_report).performClick()
        val mail = shadowOf(root).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must contain the literal version text and the brand and device name taken from
        // Build.
        assertTrue(body.contains("App version: 1.2.17") && body.contains("Device: ${Build.BRAND} ${Build.DEVICE}"))
        // with no mail app, report opens nothing and the sheet stays
        shadowOf(root.application).checkActivities(true)
        // With checkActivities(true), a start goes through only when it resolves to a registered
        // activity, and nothing handles this mail intent.
        report.view!!.findViewById<View>(R.id.btn_report).performClick()
        assertNull(shadowOf(root).nextStartedActivity)
        // Turning the check off again lets later starts be recorded as before.
        shadowOf(root.application).checkActivities(false)

        // Ten taps with no pause between them reach the count that opens the settings fragment.
        tapThanks(report, 10)
        assertTrue(root.supportFragmentManager.findFragmentByTag("debug") is FragmentSettings)

        report.view!!.findViewById<View>(R.id.view_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(root.supportFragmentManager.findFragmentByTag("report"))
    }

    @Test fun thanksTapsCountOnlyWithinSevenSecondsOfTheLast() {
        val root = startRoot()
        val report = openReport(root)
        val looper = shadowOf(Looper.getMainLooper())

        tapThanks(report, 9)
        // A seven-second gap after nine taps restarts the count, so the next single tap does not
        // make ten and "debug" stays absent.
        looper.idleFor(Duration.ofSeconds(7))
        tapThanks(report, 1)
        assertNull(root.supportFragmentManager.findFragmentByTag("debug"))

        tapThanks(report, 4)
        // Gaps of six seconds keep the run going: the tap after the reset counts 1, then 1 + 4 =
        // 5, then 5 + 4 = 9, and the last tap makes 10.
        looper.idleFor(Duration.ofSeconds(6))
        tapThanks(report, 4)
        looper.idleFor(Duration.ofSeconds(6))
        tapThanks(report, 1)
        assertTrue(root.supportFragmentManager.findFragmentByTag("debug") is FragmentSettings)
    }
}
