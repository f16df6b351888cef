/*
 * Checks that analytics events reach the YandexMetrica log tag and the local log file, and reach
 * Amplitude only while sending is enabled. recordAmplitude swaps the app's Amplitude client for a
 * recorder before startRoot, so events logged from then on are collected for the assertions.
 */
package com.lorvefen.wizl3

import android.view.View
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.LogEventAnalytics
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * Records only event names and drops properties; nothing is sent anywhere.
     */
    class AmplitudeRecorder : AmplitudeClient() {
        val events = ArrayList<String>()
        override fun logEvent(eventType: String) { events.add(eventType) }
        override fun logEvent(eventType: String, eventProperties: JSONObject?) { events.add(eventType) }
    }

    /** Puts a recorder where Amplitude.getInstance() finds the app's client. */
    @Suppress("UNCHECKED_CAST")
    private fun recordAmplitude(): AmplitudeRecorder {
        // Reads Amplitude's private static map of clients by reflection, then replaces the entry
        // holding the current default instance. single fails if no entry, or more than one, holds
        // it.
        val instances = Amplitude::class.java.getDeclaredField("instances").apply { isAccessible = true }
                .get(null) as MutableMap<String, AmplitudeClient>
        val key = instances.entries.single { it.value === Amplitude.getInstance() }.key
        return AmplitudeRecorder().also { instances[key] = it }
    }

    private fun logFile(): String {
        var text = ""
        // Joins the pieces with no separator, so each event must carry its own newline. text stays
        // empty unless readFile calls back before returning.
        LogEventAnalytics.readFile { text = it.joinToString("") }
        return text
    }

    private fun yandex() = ShadowLog.getLogsForTag("YandexMetrica").map { it.msg }

    @Test fun eventsReachYandexAndLogFileAndAmplitudeOnlyWhileSending() {
        val amplitude = recordAmplitude()
        val root = startRoot()
        assertTrue(yandex().contains("first_start_session"))
        assertTrue(logFile().contains("first_start_session\n"))
        assertTrue(amplitude.events.contains("first_start_session"))

        // From here on, the click's Report.open must still reach YandexMetrica and the file, but
        // not Amplitude.
        UserPersisten.setSendAnalitycs(false)
        root.findViewById<View>(R.id.btn_feedback).performClick()
        assertTrue(idleUntil { yandex().contains("Report.open") })
        assertTrue(logFile().contains("Report.open\n"))
        assertFalse(amplitude.events.contains("Report.open"))
    }
}
