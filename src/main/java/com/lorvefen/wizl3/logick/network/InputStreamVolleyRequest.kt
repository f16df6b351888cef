/*
 * Fetches a URL with Volley and hands the raw response body to onSuccess as bytes, without
 * decoding it. Volley calls parseNetworkResponse first, which stores the headers in
 * mResponseHeaders and wraps the body. It then passes that body to deliverResponse, which forwards
 * it.
 */
package com.lorvefen.wizl3.logick.network

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

class InputStreamVolleyRequest(
        method: Int,
        mUrl: String,
        errorListener: Response.ErrorListener,
        private val onSuccess: (ByteArray) -> Unit)
    : Request<ByteArray>(method, mUrl, errorListener){
    var mResponseHeaders: MutableMap<String, String>? = null
    var mParams: MutableMap<String, String>? = null

    init {
        // Caching is off, so each request goes to the network.
        setShouldCache(false)
        mParams = getParams()
    }

    override fun deliverResponse(response: ByteArray) {
        onSuccess(response)
    }
    /* The server response will be parsed in this method. */
    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
        mResponseHeaders = response.headers
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
    }
}
