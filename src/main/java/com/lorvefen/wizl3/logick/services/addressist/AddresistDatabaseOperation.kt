/*
 * Reads and writes rows of the local addresist table on background threads, filtered by the
 * holiday_id of the birthday or lifestyle holiday. Each public method creates a Handler on the
 * calling thread, does its database work on a new Thread, then posts the callback through that
 * Handler so it runs back on the caller's thread, which must therefore have a Looper. The private
 * add and request helpers do the single-row insert and the cursor walk.
 */
package com.lorvefen.wizl3.logick.services.addressist

import android.annotation.SuppressLint
import android.os.Handler
import com.lanvivik.wizl2.logick.parser.AddresistParser
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.AddresistModel
import java.util.ArrayList

class AddresistDatabaseOperation {

    companion object {

        /**
         * Inserts the models one after another and calls commp only after the last insert has
         * returned.
         */
        fun add(models: Array<AddresistModel>, commp: () -> Unit) {
            val handler = Handler()

            Thread(Runnable {
                models.forEach {
                    add(it)
                }

                handler.post { commp() }
            }).start()
        }

        fun dellBirthday(commp: () -> Unit) {
            val handler = Handler()

            Thread(Runnable {
                val args = arrayOf(HolidayService.HolidayId.BIRTHDAY.toString())
                // Deletes every row whose holiday_id equals the string form of BIRTHDAY;
                // dellLifestyle does the same for LIFESTYLE.
                App.instance.db.delete("addresist", "holiday_id = ?", args)

                handler.post { commp() }
            }).start()
        }

        fun dellLifestyle(commp: () -> Unit) {
            val handler = Handler()

            Thread(Runnable {
                val args = arrayOf(HolidayService.HolidayId.LIFESTYLE.toString())
                App.instance.db.delete("addresist", "holiday_id = ?", args)

                handler.post { commp() }
            }).start()
        }

        fun getBirthday(commp: (models: Array<AddresistModel>)-> Unit) {
            val handler = Handler()

            Thread(Runnable {
                val args = arrayOf(HolidayService.HolidayId.BIRTHDAY.toString())
                val models = request("holiday_id = ?", args)

                // The ArrayList becomes an array on the background thread, before the callback is
                // posted.
                handler.post { commp(models.toTypedArray()) }
            }).start()
        }

        fun getLifestyle(commp: (models: Array<AddresistModel>)-> Unit) {
            val handler = Handler()

            Thread(Runnable {
                val args = arrayOf(HolidayService.HolidayId.LIFESTYLE.toString())
                val models = request("holiday_id = ?", args)

                handler.post { commp(models.toTypedArray()) }
            }).start()
        }

        @SuppressLint("LongLogTag")
        private fun add(model: AddresistModel){
            val contenVals = AddresistParser.parsContentValues(model)

            // insert returns the new row id, or -1 when SQLite fails to insert, so idDb can end up
            // as -1.
            model.idDb = App.instance.db.insert("addresist", null, contenVals)
        }

        private fun request(selection: String?, selectionArgs: Array<String>?): ArrayList<AddresistModel> {
            val list = ArrayList<AddresistModel>()
            val cursor = App.instance.db.query("addresist", null, selection , selectionArgs, null, null, null)

            // moveToFirst returns false on an empty result, so no matching rows give an empty list
            // instead of a parse at an invalid cursor position.
            if (cursor.moveToFirst()) {
                do { list.add(AddresistParser.pars(cursor)) }while (cursor.moveToNext()) }

            cursor.close()

            return  list
        }
    }
}
