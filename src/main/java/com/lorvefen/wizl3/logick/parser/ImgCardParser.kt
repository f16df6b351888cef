/*
 * Builds image cards from JSON, each linked to the holidayId given by the caller. There are two
 * input shapes: pars reads the video path from inside the image object, while parsForHoliday reads
 * it from the top-level item. Both prefix the image and video paths with WizlApi.PHOTO_HOST and
 * take width and height from image.dimentions. The array overloads run the matching single-object
 * parser on each element in order.
 */
package com.lorvefen.wizl3.logick.parser

import android.util.Log
import com.lorvefen.wizl3.logick.network.WizlApi
import com.lorvefen.wizl3.model.CardModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ImgCardParser {

    companion object {

        private var LOG_TAG = "ImgCardParser"

        @Throws(JSONException::class)
        fun pars(jsArr: JSONArray, holidayId: Int): ArrayList<CardModel> {
            var list = ArrayList<CardModel>()
            for(i in 0 until  jsArr.length()) {
                val obj: JSONObject = jsArr.optJSONObject(i)
                list.add(pars(obj, holidayId))
            }
            return list
        }

        @Throws(JSONException::class)
        fun parsForHoliday(jsArr: JSONArray, holidayId: Int): ArrayList<CardModel> {
            var list = ArrayList<CardModel>()
            for(i in 0 until  jsArr.length()) {
                val obj: JSONObject = jsArr.optJSONObject(i)
                list.add(parsForHoliday(obj, holidayId))
            }
            return list
        }

        @Throws(JSONException::class)
        fun parsForHoliday(jsObj: JSONObject, holidayId: Int): CardModel {
            Log.d(LOG_TAG, "PARS: $jsObj")
            val photo = jsObj.getJSONObject("image")
            val photoDimen = photo.getJSONObject("dimentions")
            // A missing key, including dimentions, width or height, throws JSONException, and
            // through the array overload it stops the whole list.
            val cardModel = CardModel(jsObj.getInt("id"), holidayId,
                    "${WizlApi.PHOTO_HOST}${photo.getString("url")}",
                    "${WizlApi.PHOTO_HOST}${jsObj.getString("video")}", null)
            cardModel.width = photoDimen.getInt("width")
            cardModel.heigth = photoDimen.getInt("height")
            return cardModel
        }

        @Throws(JSONException::class)
        fun pars(jsObj: JSONObject, holidayId: Int): CardModel {
            val photo = jsObj.getJSONObject("image")
            val photoDimen = photo.getJSONObject("dimentions")
            val cardModel = CardModel(jsObj.getInt("id"), holidayId,
                    "${WizlApi.PHOTO_HOST}${photo.getString("url")}",
                    "${WizlApi.PHOTO_HOST}${photo.getString("video")}", null)
            cardModel.width = photoDimen.getInt("width")
            cardModel.heigth = photoDimen.getInt("height")
            Log.d("paserP", "${cardModel.linkImg}")
            return cardModel
        }
    }

}
