/*
 * Fetches remote files as raw bytes through the app-wide Volley queue. Repeat URLs are served from
 * a shared in-memory LRU cache keyed by the URL string. One path hands the bytes to a callback and
 * stores fresh downloads in the cache. The other decodes them as a GIF into a view, keeping one
 * pending request per view in a map so that a newer load replaces an older one.
 */
package com.lorvefen.wizl3.logick.transport

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.lorvefen.wizl3.App
import pl.droidsonroids.gif.GifImageView

class FileLoader {

    companion object {

        internal var mCashe = MyCash()
        private var LOG_TAG = "FileLoader"

        fun load(strUri: String, onSuccess: (errorMessage: String?, response: ByteArray?) -> Unit) {
            val bEntry = mCashe.get(strUri)

            // On a cache hit the callback runs synchronously, before load returns, with a null
            // error.
            if (bEntry != null) {
                onSuccess(null, bEntry)
                return
            }

            val request = InputStreamVolleyRequest(Request.Method.GET, strUri,
                    Response.ErrorListener { error -> onSuccess(error.message.toString(), null) },
                    { response ->
                        mCashe.put(strUri, response)
                        onSuccess(null, response)
                    }
            )

            App.instance.requestQueue.add(request)
        }

        internal val loadGifsArr = HashMap<GifImageView, InputStreamVolleyRequest>()
        fun load(strUri: String, gif: GifImageView) {
            Log.d(LOG_TAG, "LOAD: $strUri")
            // Cancelling this view's earlier request stops a slower, older response from
            // overwriting the image asked for now.
            loadGifsArr.remove(gif)?.cancel()

            val bEntry = mCashe.get(strUri)

            if (bEntry != null) {

                gif.setImageDrawable(pl.droidsonroids.gif.GifDrawable(bEntry))
                return
            }

            // Both listeners remove the view's entry, so the map holds only requests still in
            // flight.
            val newloader = InputStreamVolleyRequest(Request.Method.GET, strUri,
                    Response.ErrorListener { error ->
                        loadGifsArr.remove(gif)
                    },
                    { response ->

                        loadGifsArr.remove(gif)

                        gif.setImageDrawable(pl.droidsonroids.gif.GifDrawable(response))
                    }
            )
            loadGifsArr.put(gif, newloader)
            App.instance.requestQueue.add(newloader)
        }
    }
}
