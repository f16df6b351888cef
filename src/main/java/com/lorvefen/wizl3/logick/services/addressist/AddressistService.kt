/*
 * Keeps in-memory arrays of birthday and lifestyle AddresistModel entries and refreshes them
 * either from the network through the database or from the database alone. A network load parses
 * the response, adds synthetic category entries at the front, deletes the stored rows of that
 * kind, inserts the new list and only then sets the cached array and calls the handler. Each step
 * runs inside the previous step's callback, so delete, insert and read happen in that order.
 * Lookups by id scan the cached arrays, so they return null until some load has finished.
 */
package com.lorvefen.wizl3.logick.services.addressist

import com.lanvivik.wizl2.logick.parser.AddresistParser
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.AddresistModel

class AddressistService {
    companion object {
        /**
         * One shared instance, created on first access through the holder object.
         */
        val instance by lazy { Holder.INSTANCE }
    }
    private object Holder {
        val INSTANCE = AddressistService()
    }

    /**
     * Ids of the synthetic category entries that the network loads add ahead of the parsed ones.
     */
    class AddressistIds{
        companion object {
            const val NEW = -2
            const val POPULAR = -1
        }
    }

    val lifstyleAddresist get() = mLifstyle
    val birthdayAddresist get() = mBirthday

    private var mLifstyle: Array<AddresistModel> = emptyArray()
    private var mBirthday: Array<AddresistModel> = emptyArray()

    /**
     * Linear scan that returns the first entry with a matching id, or null if none matches or
     * nothing has been loaded yet.
     */
    fun lifstyleAddresist(id: Int): AddresistModel? {
        for(addresist in mLifstyle)
            if(addresist.id == id)
                return addresist
        return null
    }

    fun birthdayAddresist(id: Int): AddresistModel? {
        for(addresist in mBirthday)
            if(addresist.id == id)
                return addresist
        return null
    }


    /**
     * NEW goes to index 0 and POPULAR to index 1, so parsed entries start at index 2. The cache is
     * then reread from the database. The error string is passed on even when data arrived. With no
     * data, the cache is left as it was.
     */
    fun birthdayAddresistsLoadToDB(completionHandler: (String?, Array<AddresistModel>?) -> Unit) {
        AddresistNetworkOperation.loadBirthday { error, data ->
            if (data != null) {
                // -1 marks birthday entries
                val addresists = AddresistParser.pars(data, HolidayService.HolidayId.BIRTHDAY)
                addresists.add(0, AddresistModel(AddressistIds.NEW, App.instance.getString(R.string.new_), "http://dashboard.app.example/mobile_static/category_new.jpg", 0, 0, HolidayService.HolidayId.BIRTHDAY))
                addresists.add(1, AddresistModel(AddressistIds.POPULAR, App.instance.getString(R.string.popular), "http://dashboard.app.example/mobile_static/category_popular.jpg", 0, 0, HolidayService.HolidayId.BIRTHDAY))
                AddresistDatabaseOperation.dellBirthday {
                    AddresistDatabaseOperation.add(addresists.toTypedArray()) {
                        AddresistDatabaseOperation.getBirthday { data ->
                            mBirthday = data
                            completionHandler(error, data)
                        }
                    }
                }
            } else completionHandler(error, null)
        }
    }

    /**
     * Only a NEW entry is added here. The cache is taken from the local list rather than reread
     * from the database.
     */
    fun lifstyleAddresistsLoadToDB(completionHandler: (String?, Array<AddresistModel>?) -> Unit) {
        AddresistNetworkOperation.loadLifestyle { error, data ->
            if (data != null) {
                // -2 marks lifestyle entries
                val addresists = AddresistParser.pars(data, HolidayService.HolidayId.LIFESTYLE)
                addresists.add(0, AddresistModel(AddressistIds.NEW, App.instance.getString(R.string.new_), "http://dashboard.app.example/mobile_static/lifestyle_popular.gif", 0, 0, HolidayService.HolidayId.LIFESTYLE))
                AddresistDatabaseOperation.dellLifestyle {
                    AddresistDatabaseOperation.add(addresists.toTypedArray()) {
                        mLifstyle = addresists.toTypedArray()
                        completionHandler(error, mLifstyle)
                    }
                }
            } else completionHandler(error, null)
        }
    }


    /**
     * Replaces the cache with whatever rows the database holds, with no network request.
     */
    fun birthdayAddresistFromDb(completionHandler: (Array<AddresistModel>) -> Unit) {
        AddresistDatabaseOperation.getBirthday { data ->
            mBirthday = data
            completionHandler(data)
        }
    }

    fun lifstyleAddresistFromDb(completionHandler: (Array<AddresistModel>) -> Unit) {
        AddresistDatabaseOperation.getLifestyle { data ->
            mLifstyle = data
            completionHandler(data)
        }
    }
}
