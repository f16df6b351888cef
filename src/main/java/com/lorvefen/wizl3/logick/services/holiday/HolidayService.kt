/*
 * A singleton keeps the current holiday list in memory. That list is filled either by loadToDB,
 * which fetches from the network and then replaces the table contents, or by getHolidaysFromDB,
 * which reads the stored rows. Lookups by id check two fixed built-in models first and only then
 * search the loaded list.
 */
package com.lorvefen.wizl3.logick.services.holiday

import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.parser.HolidayParser
import com.lorvefen.wizl3.model.HolidayModel

class HolidayService private constructor() {

    private object Holder { val INSTANCE = HolidayService() }
    companion object {

        val instance : HolidayService by lazy { Holder.INSTANCE }

        /**
         * Built-in models not stored in the table, with ids taken from HolidayId and names read
         * from string resources.
         */
        val holidayBirthday: HolidayModel = HolidayModel(HolidayId.BIRTHDAY, App.instance.getResources().getString(R.string.birthday),
                "http://dashboard.example/mobile_static/birthday_img.png", -1, -1)
        val holidayLifestyle: HolidayModel = HolidayModel(HolidayId.LIFESTYLE, App.instance.getResources().getString(R.string.lifestyle),
                "http://dashboard.example/mobile_static/lifestyle_img.png", -1, -1)
    }

    /**
     * Empty until a load finishes, so until then holiday() can find only the two built-in models.
     */
    internal var mHolidays: Array<HolidayModel> = arrayOf()

    val holidays : Array<HolidayModel> get() = mHolidays


    fun loadToDB(completionHandler: ((message:String?, array:Array<HolidayModel>?) -> Unit)) {
        HolidayNetworkOperation.load({ message, array ->
            if (array == null) {
                completionHandler(message, null)
            } else {
                var holidays = HolidayParser.pars(array)
                // The table is cleared before the add, so it ends up holding only the fresh set,
                // and mHolidays is replaced only after both steps finish.
                HolidayDataBaseOperation.dell {
                    HolidayDataBaseOperation.add(holidays) {
                        mHolidays = holidays
                        completionHandler(null, holidays)
                    }
                }
            }
        })
    }

    fun getHolidaysFromDB(commp : (models:Array<HolidayModel>) -> Unit) {
        HolidayDataBaseOperation.get({
            mHolidays = it
            commp(mHolidays)
        })
    }

    /**
     * A null id returns null. For example, -2 returns holidayLifestyle, while 7 scans mHolidays
     * and returns null if no entry has that id.
     */
    fun holiday(id: Int?): HolidayModel? {

        if(id != null && id == HolidayId.LIFESTYLE) return holidayLifestyle
        if(id != null && id == HolidayId.BIRTHDAY) return holidayBirthday

        for (holiday in mHolidays) {
            if (id != null && holiday.id == id) return holiday
        }

        return null
    }

    class HolidayId {
        companion object {
            const val BIRTHDAY = -1
            const val LIFESTYLE = -2
            const val PHOTE = -3
            const val GALERY = -4
            const val SERCH = -5
        }
    }
}
