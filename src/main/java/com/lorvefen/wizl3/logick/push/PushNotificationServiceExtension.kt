/*
 * Intercepts incoming Pushwoosh messages: while the app is in the foreground it posts its own
 * notification on the main thread, with a tap target of RootActivity, and records success in
 * analytics. In the background it returns false, and a JSON error is reported to analytics before
 * the base handling runs. The open and activity-start callbacks only add logging around the base
 * behaviour.
 */
package com.lorvefen.wizl3.logick.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder
import android.util.Log

import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.RootActivity
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.pushwoosh.notification.NotificationServiceExtension
import com.pushwoosh.notification.PushMessage

import org.json.JSONException

class PushNotificationServiceExtension : NotificationServiceExtension() {

    companion object {
        const val LOG_TAG="PushNotificationServiceExtension";
    }




    override fun onMessageReceived(message: PushMessage): Boolean {
        try{

            // The work is posted to the main looper, so this method returns true before the
            // notification is actually built.
            if (isAppOnForeground) {
                applicationContext!!.mainLooper.let {
                    Handler(it).post{

                        handlePush(message)
                        AnalyticsService.instance.pushSuccessfulRegistered()
                        Log.d("PushServiceExtension", "onMessageReceived:sucsessful")
                    }
                }

                return true
            }

            // Background messages are left to the base class by returning false.
            return false
        }catch (ex: JSONException){
            // Falls back to toString when the exception carries no message.
            AnalyticsService.instance.pushFailedRegistered(ex.message?:ex.toString())
              System.out.print(ex)
        }
        Log.d("PushServiceExtension", "onMessageReceived :Error")
        return super.onMessageReceived(message)
    }

    override fun startActivityForPushMessage(message: PushMessage) {
        Log.d("PushServiceExtension", "startActivityForPushMessage:start")
        super.startActivityForPushMessage(message)
        Log.d("PushServiceExtension", "startActivityForPushMessage:end")
    }
    override fun onMessageOpened(message: PushMessage?) {
        Log.d("PushServiceExtension", "onMessageOpened:start")
        // The base handling opens the app; the opened message posts no notification again.
        super.onMessageOpened(message)
        if(message != null){
            Log.d("PushServiceExtension", "onMessageOpened:message not null")
        }
    }

    /**
     * Builds a notification whose tap reopens RootActivity through a task back stack.
     */
    private fun handlePush(message: PushMessage) {
        Log.d("PushServiceExtension", "handlePush:start")
        val mIntent  = Intent(applicationContext, RootActivity::class.java)

        val stackBuilder = TaskStackBuilder.create(applicationContext!!)
        stackBuilder.addNextIntent(mIntent)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes and
        // updates its intent rather than creating a new one.
        val resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)


        val mBuilder = NotificationCompat.Builder(applicationContext)
                .setSmallIcon(R.mipmap.ic_launcher_icon_cat)
                .setContentTitle(message.header)
                .setContentText(message.message)
                .setColor(message.iconBackgroundColor)
                .setContentIntent(resultPendingIntent)
        (applicationContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            // The fixed id 1 means each new push replaces the previous notification rather than
            // stacking beside it.
            notify(1, mBuilder.build())
        }
    }
}
