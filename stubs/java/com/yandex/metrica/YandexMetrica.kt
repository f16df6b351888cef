// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no registry serves: nothing
// is sent anywhere; each reported event is written to logcat under the tag "YandexMetrica".
package com.yandex.metrica

import android.app.Application
import android.content.Context
import android.util.Log

object YandexMetrica {
    private const val TAG = "YandexMetrica"

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        Log.i(TAG, "activate")
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {
        Log.i(TAG, "enableActivityAutoTracking")
    }

    @JvmStatic
    fun reportEvent(eventName: String) {
        Log.i(TAG, eventName)
    }

    @JvmStatic
    fun reportEvent(eventName: String, attributes: Map<String, Any>) {
        Log.i(TAG, "$eventName $attributes")
    }
}
