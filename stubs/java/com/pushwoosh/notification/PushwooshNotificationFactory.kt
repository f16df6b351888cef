// Stand-in for the Pushwoosh SDK's PushwooshNotificationFactory, which no registry serves: builds
// the notification for a PushMessage; apps override onGenerateNotification.
package com.pushwoosh.notification

import android.app.Notification
import android.content.Context

open class PushwooshNotificationFactory {

    protected val applicationContext: Context
        get() = currentApplication()

    @Suppress("DEPRECATION")
    open fun onGenerateNotification(message: PushMessage): Notification? {
        return Notification.Builder(applicationContext)
                .setSmallIcon(applicationContext.applicationInfo.icon)
                .setContentTitle(message.header)
                .setContentText(message.message)
                .setColor(message.iconBackgroundColor)
                .build()
    }
}
