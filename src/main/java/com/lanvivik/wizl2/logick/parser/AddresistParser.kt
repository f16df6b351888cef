/*
 * Converts AddresistModel records between three forms: JSON objects, ContentValues for database
 * writes, and Cursor rows read back. The array overload sends each element through the
 * single-object overload. That overload turns any parse failure into a model carrying INVALID_ID,
 * and the array overload then drops those models, so its callers get only fully parsed records.
 * parsContentValues and the Cursor overload use the same column names, so a model written with one
 * can be read back with the other, and the Cursor overload also reads "_id" into idDb.
 */
package com.lanvivik.wizl2.logick.parser

import android.content.ContentValues
import android.database.Cursor

import com.lorvefen.wizl3.model.AddresistModel

import org.json.JSONArray
import org.json.JSONObject

class AddresistParser {
    companion object {
        /**
         * Marks a model whose JSON could not be parsed, and pars(JSONArray) drops every model
         * carrying it, so a real record with this id would be dropped too.
         */
        private var INVALID_ID = -3221

        /**
         * holidayId is attached to every model rather than read from the JSON, and surviving
         * models keep their array order; for example, three elements where the second lacks
         * "preview_image" give two models.
         */
        fun pars(jsArr: JSONArray, holidayId: Int): ArrayList<AddresistModel> {
            val addresists = ArrayList<AddresistModel>()
            val addresistsWithoutInvalid = ArrayList<AddresistModel>()
            val length = jsArr.length()
            //create from json array
            val jsObjects = IntRange(0, length - 1).map {
                // For an empty array, IntRange(0, -1) is empty and the result is an empty list. A
                // non-object element becomes an empty JSONObject, which fails on "id" and is
                // filtered out below.
                return@map jsArr.optJSONObject(it) ?: JSONObject()
            }
            // json object to collection
            for (jsObj in jsObjects) {
                addresists.add(pars(jsObj, holidayId))
            }
            for (o in addresists) {
                if (o.id != INVALID_ID) {
                    addresistsWithoutInvalid.add(o)
                }
            }
            return addresistsWithoutInvalid
        }

        fun pars(jsObj: JSONObject, holidayId: Int): AddresistModel {
            // Every get* call throws when its key is missing or has the wrong type, and the catch
            // below handles that.
            try {

                val id = jsObj.getInt("id")
                val name = jsObj.getString("name")
                val link = jsObj.getJSONObject("preview_image").getString("url")
                val w = jsObj
                        .getJSONObject("preview_image")
                        .getJSONObject("dimentions")
                        .getInt("width")
                val h = jsObj
                        .getJSONObject("preview_image")
                        .getJSONObject("dimentions")
                        .getInt("height")
                return AddresistModel(id, name, link, w, h, holidayId)
            } catch (e: Exception) {
                // Returned instead of throwing, and only its id matters, because the array
                // overload discards it.
                return AddresistModel(INVALID_ID, "", "", 1, 1, holidayId)
            }

        }

        /**
         * idDb is not included, so only the six fields that came from JSON are written.
         */
        fun parsContentValues(m: AddresistModel): ContentValues {
            val cv = ContentValues()
            cv.put("id", m.id)
            cv.put("name", m.name)
            cv.put("ico_link", m.linkImg)
            cv.put("width", m.width)
            cv.put("height", m.height)
            cv.put("holiday_id", m.holidayId)
            return cv
        }

        /**
         * Reads the row the cursor currently points at, so the caller must first move the cursor
         * onto a row.
         */
        fun pars(c: Cursor): AddresistModel {
            val idDBColumnIndex = c.getColumnIndex("_id")
            val idColumnIndex = c.getColumnIndex("id")
            val nameColumnIndex = c.getColumnIndex("name")
            val linkColumnIndex = c.getColumnIndex("ico_link")
            val wColumnIndex = c.getColumnIndex("width")
            val hColumnIndex = c.getColumnIndex("height")
            // holidayId here is the column index; the value itself is read into holiday_id below.
            val holidayId = c.getColumnIndex("holiday_id")

            val id = c.getInt(idColumnIndex)
            val idDb = c.getLong(idDBColumnIndex)
            val link = c.getString(linkColumnIndex)
            val name = c.getString(nameColumnIndex)
            val w = c.getInt(wColumnIndex)
            val h = c.getInt(hColumnIndex)
            val holiday_id = c.getInt(holidayId)
            val mc = AddresistModel(id, name, link, w, h, holiday_id)
            // Set after construction because the constructor takes only the six JSON-derived
            // fields.
            mc.idDb = idDb
            return mc
        }
    }
}
