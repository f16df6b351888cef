/*
 * Checks the app's push handling with no push service. Registration fails at start and logs under
 * the App tag. The classes the manifest names as notification service extension and notification
 * factory are built by reflection and driven directly. A received message must post one
 * notification whose title and text come from the message and whose tap opens RootActivity.
 * Opening the message must start RootActivity without posting, and the factory must build the same
 * title and text.
 */
package com.lorvefen.wizl3

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import com.pushwoosh.notification.NotificationServiceExtension
import com.pushwoosh.notification.PushMessage
import com.pushwoosh.notification.PushwooshNotificationFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /** Builds the class the manifest names under [key], as the push SDK does. */
    private fun fromManifest(key: String): Any {
        val info = App.instance.packageManager.getApplicationInfo(App.instance.packageName, PackageManager.GET_META_DATA)
        // Class.forName with newInstance needs a public no-argument constructor in the named
        // class.
        return Class.forName(info.metaData.getString(key)).newInstance()
    }

    @Test fun foregroundPushPostsNotificationThatOpensRoot() {
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("App").any { it.msg.startsWith("Failed to register for push notifications") })

        val message = PushMessage("Happy day", "A card is waiting")
        val extension = fromManifest("com.pushwoosh.notification_service_extension") as NotificationServiceExtension
        assertTrue(extension.onMessageReceived(message))
        shadowOf(Looper.getMainLooper()).idle()
        val manager = App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Happy day", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A card is waiting", posted.extras.getString(Notification.EXTRA_TEXT))
        // The pending intent's saved intent is what a tap would start.
        assertEquals(RootActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        // opening a message starts RootActivity and posts nothing again
        manager.cancelAll()
        // Notifications were cleared first, so the check below sees only what onMessageOpened
        // might post.
        extension.onMessageOpened(message)
        assertEquals(RootActivity::class.java.name, shadowOf(App.instance).nextStartedActivity.component!!.className)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())

        val factory = fromManifest("com.pushwoosh.notification_factory") as PushwooshNotificationFactory
        // onGenerateNotification may return null, so a built notification is required here.
        val built = factory.onGenerateNotification(message)!!
        assertEquals("Happy day", built.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A card is waiting", built.extras.getString(Notification.EXTRA_TEXT))
    }
}
