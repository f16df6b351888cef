/*
 * Builds text cards from JSON for a holidayId given by the caller. pars takes the card text from
 * the text key, and parsForHoliday takes it from the quote key. Each array overload applies its
 * matching single-object parser to every element in order.
 */
package com.lorvefen.wizl3.logick.parser

import com.lorvefen.wizl3.model.CardModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TxtCardParser {

    companion object {

        @Throws(JSONException::class)
        fun pars(jsArr: JSONArray, holidayId: Int) : ArrayList<CardModel> {
            val list = ArrayList<CardModel>()
            for(i in 0 until  jsArr.length()) {
                // getJSONObject throws on a non-object element, so one bad entry fails the whole
                // array.
                val obj: JSONObject = jsArr.getJSONObject(i)
                list.add(pars(obj, holidayId))
            }
            return list
        }

        @Throws(JSONException::class)
        fun parsForHoliday(jsArr: JSONArray, holidayId: Int) : ArrayList<CardModel> {
            val list = ArrayList<CardModel>()
            for(i in 0 until  jsArr.length()) {
                val obj: JSONObject = jsArr.getJSONObject(i)
                list.add(parsForHoliday(obj, holidayId))
            }
            return list
        }

        @Throws(JSONException::class)
        fun parsForHoliday(jsObj: JSONObject, holidayId: Int): CardModel {
            val card = CardModel(jsObj.getInt("id"), holidayId, jsObj.getString("quote"))
            return card
        }

        @Throws(JSONException::class)
        fun pars(jsObj: JSONObject, holidayId: Int): CardModel {
            // Both parsers need an integer id, and a missing or non-numeric id throws
            // JSONException.
            val card = CardModel(jsObj.getInt("id"), holidayId, jsObj.getString("text"))
            return card
        }

    }

}
