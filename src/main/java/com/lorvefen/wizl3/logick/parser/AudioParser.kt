/*
 * Turns JSON audio records into AudioModel objects, either from a single object or from a whole
 * array, with the array overload passing each element to the single-object overload in order.
 */
package com.lorvefen.wizl3.logick.parser

import com.lorvefen.wizl3.model.AudioModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("NAME_SHADOWING")
class AudioParser private constructor() {

    companion object {

        /**
         * Input order is kept, and a JSONException from any element ends the whole call, so no
         * partial list is ever returned.
         */
        @Throws(JSONException::class)
        fun pars(jsArr: JSONArray) : ArrayList<AudioModel> {
            val list = ArrayList<AudioModel>()
            (0 until jsArr.length())
                    .map { jsArr.getJSONObject(it) }
                    .forEach { list.add(pars(it)) }
            return list
        }

        @Throws(JSONException::class)
        fun pars(jsObj: JSONObject) : AudioModel {
            val id = jsObj.getInt("id")
            val source = jsObj.getString("source")
            val title = jsObj.getString("title")
            val artist = jsObj.getString("artist")
            val photo = jsObj.getString("photo")
            return AudioModel(id, source, title, artist, photo)
        }

    }

}
