/*
 * Maps holidays between three forms: JSON from the server, ContentValues for writing a database
 * row, and a Cursor row read back. The JSON path builds the icon URL by prefixing
 * WizlApi.PHOTO_HOST and shifts the month down by one. The database pair writes and reads that
 * month unchanged, so a round trip through the table keeps it zero-based without subtracting
 * again.
 */
package com.lorvefen.wizl3.logick.parser

import android.content.ContentValues
import android.database.Cursor
import com.lorvefen.wizl3.logick.network.WizlApi
import com.lorvefen.wizl3.model.HolidayModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("NAME_SHADOWING")
class HolidayParser private constructor() {

    companion object {

        /**
         * Each array element must be an object with every required key, otherwise the
         * JSONException ends the call and no array is returned.
         */
        fun pars(jsArr: JSONArray) : Array<HolidayModel> {
            var list = ArrayList<HolidayModel>()
            (0 until jsArr.length())
                    .map { jsArr.getJSONObject(it) }
                    .forEach { list.add(pars(it)) }
            return list.toTypedArray()
        }

        @Throws(JSONException::class)
        fun pars(jsObj: JSONObject) : HolidayModel {
            val id = jsObj.getInt("element_id")
            val name = jsObj.getString("title")
            // The path is appended directly with no separator added, so a url of /a.png becomes
            // PHOTO_HOST followed by /a.png.
            val icoLink = "${WizlApi.PHOTO_HOST}${jsObj.getString("url")}"
            // convert the month to a zero-based value
            val month = jsObj.getInt("month") - 1
            val day = jsObj.getInt("day")

            return HolidayModel(id, name, icoLink, month, day)
        }

        fun parsContentValues(model: HolidayModel) : ContentValues {
            val contentValues = ContentValues()

            // The _id column is not written here; pars(Cursor) reads it back into idDb.
            contentValues.put("id", model.id)
            contentValues.put("name", model.name)
            contentValues.put("ico_link", model.icoLink)
            contentValues.put("month", model.month)
            contentValues.put("day", model.day)

            return contentValues
        }

        fun pars(c: Cursor) : HolidayModel {

            val columnIdDb = c.getColumnIndex("_id")
            val columnId = c.getColumnIndex("id")
            val columnName = c.getColumnIndex("name")
            val columnLinkImg = c.getColumnIndex("ico_link")
            val columnMonth = c.getColumnIndex("month")
            val columnDay = c.getColumnIndex("day")

            val id = c.getInt(columnId)
            val idDb = c.getLong(columnIdDb)
            val icoLink = c.getString(columnLinkImg)
            val name = c.getString(columnName)
            val month = c.getInt(columnMonth)
            val day = c.getInt(columnDay)
            val model = HolidayModel(id, name, icoLink, month, day)
            // idDb is set after construction because it is not one of the constructor arguments.
            model.idDb = idDb

            return model
        }
    }

}
