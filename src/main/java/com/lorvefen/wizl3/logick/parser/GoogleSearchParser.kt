/*
 * Converts an image search response into CardModel cards tagged with the search query. parsArr
 * walks the items array and hands each entry to parsItem. parsItem returns null for entries that
 * lack an image object, a width or height, or a link, and parsArr drops those entries instead of
 * failing the whole list.
 */
package com.lorvefen.wizl3.logick.parser

import android.util.Log
import com.lorvefen.wizl3.model.CardModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GoogleSearchParser {

    companion object {

        val LOG_TAG: String = "GoogleSearchParser"

        fun parsArr(jsObj: JSONObject, query: String): ArrayList<CardModel> {
            val list = ArrayList<CardModel>()
            // A response with no items key, or with a null items value, gives an empty list
            // instead of an exception.
            if(jsObj.isNull("items")) return list
            val itemsArray: JSONArray = jsObj.getJSONArray("items")
            for(i in 0 until itemsArray.length()) {
                val parsedCard: CardModel? = parsItem(itemsArray.getJSONObject(i), query)
                if(parsedCard != null)  list.add(parsedCard)
            }
            return  list
        }

        @Throws(JSONException::class)
        private fun parsItem(jsObj: JSONObject, query: String): CardModel? {
            Log.v(LOG_TAG, jsObj.toString())
            if(jsObj.isNull("image")) return null
            val imgJson: JSONObject = jsObj.getJSONObject("image")
            // Width and height are read from the nested image object, not from the item itself.
            if(imgJson.isNull("width") || imgJson.isNull("height")) return null
            val width: Int = imgJson.getInt("width")
            val height: Int = imgJson.getInt("height")
            val linkImg: String

            linkImg = if(jsObj.isNull("link")) return null
            else jsObj.getString("link")

            if(!imgJson.isNull("thumbnailLink")) {
                imgJson.getString("thumbnailLink")
            }

            // displayLink is optional and falls back to an empty string when it is absent or null.
            val stock = if(jsObj.isNull("displayLink")) "" else  jsObj.getString("displayLink")

            val cardModel = CardModel(-3, -3,
                    linkImg, null, null)
            cardModel.width = width
            cardModel.heigth = height
            cardModel.query = query
            cardModel.stock = stock
            return cardModel
        }
    }

}
