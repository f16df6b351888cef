/*
 * Builds backend requests from a Command or from a raw method and path, hands them to Transport,
 * and returns a tag that cancel later passes back to Transport to drop them. Parameters go both
 * into the query string and into a JSON body. The stored auth token, when there is one, becomes
 * the Authorization header.
 */
package com.lorvefen.wizl3.logick.network

import com.android.volley.Request
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.transport.Transport
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Date
import java.util.HashMap

/**
 * The backend client. Hosts are read from the url_api and url_photo_host settings.
 */
class WizlApi {

    /**
     * Each command pairs a path under url_api with its Volley HTTP method.
     */
    enum class Command(val value: String, val method: Int) {
        HOLIDAYS("holidays", Request.Method.GET),
        LIFESTYLE_ADDRESIST("lifestyle/addressists", Request.Method.GET),
        USER_FRIEND_ADDRSISTS("user/friend/addressists", Request.Method.GET),
        USER_FRIEND_GIFTS_SOURCES("user/friend/gifts/sources", Request.Method.GET),
        LIFESTYLE("lifestyle/sources", Request.Method.GET),
        // %s is the holiday id
        HOLIDAY_id_GIFT_SOURCES("holiday/%s/gift/sources", Request.Method.GET),
        AUDIO("audio", Request.Method.GET),
        AUTH_GUEST_ANON_TOKEN("auth/guest/anon/token", Request.Method.POST)
    }

    companion object {

        /**
         * Counter appended to request tags; it grows by one per request.
         */
        private var mCount = 0

        val PHOTO_HOST: String by lazy { App.instance.getString(R.string.url_photo_host) }

        fun request(command: Command, params: HashMap<String, Any>, completionHandler: (response: JSONObject?) -> Unit): String {
            return request(command.method, command.value, params, completionHandler)
        }

        fun request(method: Int, path: String, params: HashMap<String, Any>, completionHandler: (response: JSONObject?) -> Unit): String {
            // Millisecond timestamp plus a count, so two requests in one millisecond keep apart.
            val tag = "TAG_" + Date().time + "_" + mCount++

            val jsonParams = JSONObject()
            var url = App.instance.getString(R.string.url_api) + path
            var i = 0
            for (key in params.keys) {
                // Keys and values are URL-encoded, with values turned into text by toString. The
                // first pair opens with ? and the rest with &, so params {a=1, b=x y} give
                // path?a=1&b=x+y, in the HashMap's iteration order.
                url += (if (i == 0) "?" else "&") + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params[key].toString(), "UTF-8")
                jsonParams.put(key, params[key])
                i++
            }

            val heders = HashMap<String, String>()
            // No header is added when no token is stored.
            UserPersisten.getAuthToken()?.let { heders["Authorization"] = it }

            Transport.request(Transport.RequestModel(method, url, jsonParams, heders, tag), completionHandler)
            return tag
        }

        fun cancel(tag: String) {
            Transport.cancelPendingRequests(tag)
        }
    }
}
