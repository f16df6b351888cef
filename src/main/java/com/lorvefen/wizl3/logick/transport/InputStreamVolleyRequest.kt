package com.lorvefen.wizl3.logick.transport

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

/**
 * Hands back the raw response body bytes, with no parsing.
 */
class InputStreamVolleyRequest(method: Int, mUrl: String, errorListener: Response.ErrorListener, private val onSuccess: (response: ByteArray) -> Unit) : Request<ByteArray>(method, mUrl, errorListener) {


    // headers of the last parsed response
    var mResponseHeaders: Map<String, String>? = null

    var mParams: Map<String, String>? = null

    init {
        // this request would never use cache.
        setShouldCache(false)

        mParams = getParams()
    }

    /**
     * Called only for successful responses. Failures go to errorListener instead.
     */
    override fun deliverResponse(response: ByteArray) {
        onSuccess(response)
    }

    // We need to override this in order to get the headers
    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {

        // Written on the network thread before delivery, so read it only after onSuccess has run.
        mResponseHeaders = response.headers

        return Response.success(
                // response data
                response.data,
                // cache control headers
                HttpHeaderParser.parseCacheHeaders(response))
    }

}
