/*
 * Builds a GET request to the image-search URL read from app string resources, then passes it to
 * Transport. Each parameter is appended as a query pair and also copied into a JSON body. The call
 * returns a timestamp-based tag, which the caller later hands to cancel to drop the pending
 * request.
 */
package com.lorvefen.wizl3.logick.transport

import com.android.volley.Request
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import org.json.JSONObject
import java.util.Date
import java.util.HashMap

class GoogleSearchApi {

    companion object {

        private const val LOG_TAG = "GoogleSearchApi"

        private val URL get() = App.instance.getString(R.string.url_image_search)

        fun request(params: HashMap<String, Any>, completionHandler: (response: JSONObject?) -> Unit): String {

            val TAG = "TAG_" + Date().time

            val jsonParams = JSONObject()
            var path = URL

            var i = 0
            for (key in params.keys) {
                // The first key opens the query with "?" and later keys use "&", in the map's key
                // order, e.g. {q=cat, num=10} gives URL?q=cat&num=10.
                path += (if (i == 0) "?" else "&") + key + "=" + params[key]
                jsonParams.put(key, params[key])
                i++
            }

            val request = Transport.RequestModel(
                    Request.Method.GET,
                    path,
                    jsonParams,
                    HashMap<String, String>(),
                    TAG)

            Transport.request(request, completionHandler)
            return TAG
        }

        fun cancel(tag: String) {
            Transport.cancelPendingRequests(tag)
        }
    }
}
