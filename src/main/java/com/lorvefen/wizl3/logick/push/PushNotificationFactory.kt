/*
 * Turns a Pushwoosh push message into an Android notification, copying its header, body text and
 * icon background colour onto a builder with a fixed launcher icon.
 */
package com.lorvefen.wizl3.logick.push

import android.app.Notification
import android.support.v4.app.NotificationCompat

import com.lorvefen.wizl3.R
import com.pushwoosh.notification.PushMessage
import com.pushwoosh.notification.PushwooshNotificationFactory

class PushNotificationFactory : PushwooshNotificationFactory() {
    override fun onGenerateNotification(message: PushMessage): Notification {
         // No content intent is set on this notification.
         return NotificationCompat.Builder(applicationContext)
                .setSmallIcon(R.mipmap.ic_launcher_icon_cat)
                .setContentTitle(message.header)
                .setContentText(message.message)
                .setColor(message.iconBackgroundColor)
                .build()
    }
}
