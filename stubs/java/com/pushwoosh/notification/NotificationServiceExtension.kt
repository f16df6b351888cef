// Stand-in for the Pushwoosh SDK's NotificationServiceExtension, which no registry serves. No push
// service delivers messages here; the callbacks are public so tests can hand one a PushMessage.
package com.pushwoosh.notification

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

open class NotificationServiceExtension {

    protected val applicationContext: Context
        get() = currentApplication()

    protected val isAppOnForeground: Boolean
        get() {
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }

    /**
     * Returns true when the message was handled here; false lets the SDK show its notification.
     */
    open fun onMessageReceived(message: PushMessage): Boolean = false

    open fun onMessageOpened(message: PushMessage?) {
        if (message != null) startActivityForPushMessage(message)
    }

    /**
     * Starts the app's launcher activity.
     */
    open fun startActivityForPushMessage(message: PushMessage) {
        val intent = applicationContext.packageManager
                .getLaunchIntentForPackage(applicationContext.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        applicationContext.startActivity(intent)
    }
}

// The SDK gets the application from its own initializer; the stand-in asks the running process.
internal fun currentApplication(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
