// Stand-in for the Pushwoosh push SDK (com.pushwoosh), which no registry serves: there is no push
// service here, so registration always answers a failed result.
package com.pushwoosh

import android.os.Handler
import android.os.Looper
import com.pushwoosh.function.Result

class Pushwoosh private constructor() {

    /**
     * Answers later on the main thread, as the SDK does, with a failed result.
     */
    fun registerForPushNotifications(callback: (Result<String>) -> Unit) {
        val result = Result<String>(null, Exception("Push notifications are not available here"))
        Handler(Looper.getMainLooper()).post { callback(result) }
    }

    companion object {
        private val INSTANCE = Pushwoosh()

        @JvmStatic
        fun getInstance(): Pushwoosh = INSTANCE
    }
}
