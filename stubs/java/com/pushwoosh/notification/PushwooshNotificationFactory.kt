// Stand-in for the Pushwoosh SDK's PushwooshNotificationFactory, which no registry serves: the app
// builds the notification for a PushMessage in onGenerateNotification.
package com.pushwoosh.notification

import android.app.Notification
import android.content.Context

abstract class PushwooshNotificationFactory {

    protected val applicationContext: Context
        get() = currentApplication()

    abstract fun onGenerateNotification(message: PushMessage): Notification?
}
