/*
 * Wraps Volley JSON-object requests. request logs the RequestModel, builds a JsonObjectRequest
 * that sends the model's headers, and queues it on the app-wide queue under the model's tag. The
 * completion handler receives the parsed object on success, or null on any error, so callers
 * cannot tell which failure happened. Tagging lets cancelPendingRequests drop every queued request
 * that shares a tag.
 */
package com.lorvefen.wizl3.logick.transport

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.lorvefen.wizl3.App
import org.json.JSONObject

class Transport {

    data class RequestModel(val method: Int, val path: String, val params: JSONObject, val heders: Map<String, String>, val tag: String)

    companion object {

        private var LOG_TAG = "Transport"

        fun request(req: RequestModel, completionHandler: (response: JSONObject?) -> Unit) {
            log(req)

            val jsonObjReq = object : JsonObjectRequest(req.method, req.path, req.params,
                    Response.Listener { response ->
                        Log.d(LOG_TAG, "Response: $response")
                        completionHandler(response)
                    },
                    Response.ErrorListener { error ->
                        VolleyLog.e(LOG_TAG, "Error: " + error.message)
                        completionHandler(null)
                    }) {
                // Returning the model's map replaces Volley's default empty header set, so an
                // empty map adds no headers.
                override fun getHeaders(): Map<String, String> {
                    return req.heders
                }
            }

            addToRequestQueue(jsonObjReq, req.tag)
        }

        fun <T> addToRequestQueue(request: Request<T>, tag: String) {
            // The tag is set before queueing so that cancelAll can match this request.
            request.tag = tag
            App.instance.requestQueue.add(request)
        }

        fun cancelPendingRequests(tag: Any) {
            // A request cancelled this way delivers neither a response nor an error, so the
            // completion handler is not called.
            App.instance.requestQueue.cancelAll(tag)
        }

        private fun log(model: RequestModel) {
            Log.d(LOG_TAG, "-----> REQUEST <-----")
            Log.d(LOG_TAG, "tag: " + model.tag)
            Log.d(LOG_TAG, "model: " + toStrMethod(model.method))
            Log.d(LOG_TAG, "path: " + model.path)
            Log.d(LOG_TAG, "params: " + model.params)
            Log.d(LOG_TAG, "heders:")
            for (key in model.heders.keys) {
                Log.d(LOG_TAG, "> $key: " + model.heders[key])
            }
            Log.d(LOG_TAG, "-----> END REQUEST <-----")
        }

        /**
         * Unknown values get the DEPRECATED_GET_OR_POST label.
         */
        private fun toStrMethod(method: Int): String {

            // Used only by log, to print a readable method name.
            return when (method) {

                Request.Method.DEPRECATED_GET_OR_POST -> "DEPRECATED_GET_OR_POST"
                Request.Method.GET -> "GET"
                Request.Method.POST -> "POST"
                Request.Method.PUT -> "PUT"
                Request.Method.DELETE -> "DELETE"
                Request.Method.HEAD -> "HEAD"
                Request.Method.OPTIONS -> "OPTIONS"
                Request.Method.TRACE -> "TRACE"
                Request.Method.PATCH -> "PATCH"
                else -> "DEPRECATED_GET_OR_POST"
            }

        }
    }
}
