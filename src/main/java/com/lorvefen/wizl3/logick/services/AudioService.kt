/*
 * Fetches the audio list through the WizlApi AUDIO command and passes the result to the caller's
 * callback as either an error string or an array of parsed models, never both.
 */
package com.lorvefen.wizl3.logick.services

import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.network.WizlApi
import com.lorvefen.wizl3.logick.parser.AudioParser
import com.lorvefen.wizl3.logick.parser.NetResonseParser
import com.lorvefen.wizl3.model.AudioModel
import com.lorvefen.wizl3.model.NetworkResponseModel

import org.json.JSONArray
import org.json.JSONObject

class AudioService private constructor(){

    companion object {
        /**
         * Lazily returns the single instance held by Holder; the private constructor keeps callers
         * from making others.
         */
        val instance: AudioService by lazy { Holder.instance }
    }

    private object Holder {
        var instance: AudioService = AudioService()
    }
    fun load(completionHandler: (error: String?, items: Array<AudioModel>?) -> Unit) {
        val params = HashMap<String, Any>()
        WizlApi.request(WizlApi.Command.AUDIO, params) { res ->
            if (res == null) {
                val errorString = App.instance.getString(R.string.dialog_txt_no_inet)
                completionHandler(errorString, null)
                return@request
            }
            val parseRes: NetworkResponseModel = NetResonseParser.pars(res)
            val statusCode = parseRes.status
            // Any status outside 200..299, such as 404 or 500, passes the server's message to the
            // callback instead of data.
            if (200 > statusCode || 299 < statusCode) {
                completionHandler(parseRes.mes, null)
                return@request
            }

            // Throws if data is missing or not a JSON object, or if it has no items array.
            val parseItemRes = parseRes.data!! as JSONObject;

            val list: ArrayList<AudioModel> = dataProcessing(parseItemRes.getJSONArray("items"));
            completionHandler(null, list.toTypedArray());
        }
    }

    private fun dataProcessing(jsonArray: JSONArray): ArrayList<AudioModel> {
        return AudioParser.pars(jsonArray)
    }

}
