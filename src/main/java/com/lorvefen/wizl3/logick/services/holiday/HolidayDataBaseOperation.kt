/*
 * Reads, inserts and clears rows of the "holidays" table in the App database. Each public
 * operation runs on a new background thread and then posts its callback through a Handler created
 * on the calling thread, so the caller must be on a thread with a Looper, normally the main
 * thread. The get operation loads every row through request, and the batch add inserts each model
 * through the single-item add.
 */
package com.lorvefen.wizl3.logick.services.holiday

import android.annotation.SuppressLint
import android.database.Cursor
import android.os.Handler
import android.util.Log
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.logick.parser.HolidayParser
import com.lorvefen.wizl3.model.HolidayModel

class HolidayDataBaseOperation {
    companion object {
        private val LOG_TAG = "HolidayDataBaseOperation"

        fun get(comp: (models: Array<HolidayModel>) -> Unit) {
            val uiHandler = Handler()
            Thread({
                val holidays = request(null,null)
                uiHandler.post({ comp.invoke(holidays.toTypedArray())})
            }).start()
        }

        fun add(models: Array<HolidayModel>, commp: () -> Unit) {
            val uiHandler = Handler()
            Thread({
                models.forEach { HolidayDataBaseOperation.add(it) }
                uiHandler.post({ commp()})
            }).start()
        }

        @SuppressLint("LongLogTag")
        internal fun add(model: HolidayModel) {
            val cv = HolidayParser.parsContentValues(model)
            // insert returns the new row id, or -1 if the insert failed, and that value is written
            // back onto the model.
            model.idDb = App.instance.db.insert("holidays", null, cv )
            Log.d(LOG_TAG, "SAVE TO DB: id="+model.idDb+" "+model.name)
        }

        fun dell(commp: () -> Unit) {
            val uiHandler = Handler()
            Thread({
                App.instance.db.delete("holidays", null, null)
                uiHandler.post({ commp()})
            }).start()
        }

        /**
         * Passing null for both selection and selectionArgs returns every row, which is how get
         * uses it.
         */
        internal fun request(selection: String?, selectionArgs: Array<String>?): ArrayList<HolidayModel> {
            val holiday = ArrayList<HolidayModel>()
            val c: Cursor = App.instance.db.query("holidays", null, selection, selectionArgs, null, null, null)
            // moveToFirst is false on an empty result, so an empty table yields an empty list
            // rather than a parse of a missing row.
            if (c.moveToFirst()) {
                do{
                    holiday += HolidayParser.pars(c)
                }while(c.moveToNext())
            }
            c.close()

            return holiday
        }

    }
}
