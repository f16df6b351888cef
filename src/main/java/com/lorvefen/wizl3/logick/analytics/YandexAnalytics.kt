/*
 * Wraps the AppMetrica SDK in static calls. One of the two activation methods sets up the SDK with
 * a key and turns on automatic activity tracking. The send overloads then report named events,
 * either with an attribute map or without one. Each send checks UserPersisten.isShowAnalitics only
 * after the event has been reported.
 */
package com.lorvefen.wizl3.logick.analytics

import android.app.Application
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.logick.UserPersisten
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class YandexAnalytics {

    companion object {
        private var API_KEY = "YOUR_APPMETRICA_API_KEY"
        private var API_KEY_TEST = "YOUR_APPMETRICA_TEST_API_KEY"
        /**
         * This uses API_KEY. activeTest below repeats the same three steps with API_KEY_TEST, so
         * the only difference between the two is the key built into the config.
         */
        fun active(app: App) {
            val config = YandexMetricaConfig.newConfigBuilder(API_KEY).build()
            YandexMetrica.activate(app.applicationContext, config)
            YandexMetrica.enableActivityAutoTracking(app)
        }

        fun activeTest(app: App) {
            val config = YandexMetricaConfig.newConfigBuilder(API_KEY_TEST).build()
            YandexMetrica.activate(app.applicationContext, config)
            YandexMetrica.enableActivityAutoTracking(app)
        }

        /**
         * The event and its whole attribute map are reported before the UserPersisten check runs,
         * so that check never stops reporting.
         */
        fun send(eventName: String, attributes: Map<String, Any>) {
            YandexMetrica.reportEvent(eventName, attributes);
            if (UserPersisten.isShowAnalitics()) {
                var sout = eventName + ":"
                for (key in attributes.keys) {
                    sout += "\n${key}=${attributes[key]}"
                }
            }
        }

        fun send(eventName: String) {
            YandexMetrica.reportEvent(eventName)
            if (UserPersisten.isShowAnalitics()) {

            }
        }
    }

}
