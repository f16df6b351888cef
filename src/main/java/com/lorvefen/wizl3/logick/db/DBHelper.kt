/*
 * Creates and opens the app's SQLite database through SQLiteOpenHelper. The nested key classes
 * name the tables and columns. The companion builds the CREATE statements from those names, and
 * onCreate runs them in order to make the holidays, addresist and card tables. Code elsewhere can
 * use the same constants to query the tables, so renaming one changes both the schema and the
 * queries.
 */
package com.lorvefen.wizl3.logick.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

// Класс - помощник для доступа к БД
class DBHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VER) {

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet. It is not called
     * on later opens, so edits to the CREATE strings reach new installs only.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Log.d(LOG_TAG, "Create table: $CREATE_TABLE_HOLIDAYS")
        db.execSQL(CREATE_TABLE_HOLIDAYS)

        Log.d(LOG_TAG, "Create table: $CREATE_TABLE_ADDRESIST")
        db.execSQL(CREATE_TABLE_ADDRESIST)

        Log.d(LOG_TAG, "Create table: $CREATE_TABLE_CARDS")
        db.execSQL(CREATE_TABLE_CARDS)

    }

    /**
     * This only logs the two versions and alters no table. Raising DB_VER therefore leaves the
     * tables in existing databases exactly as they were.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.d(LOG_TAG, "UPGRADE oldVersion: $oldVersion, newVersion: $newVersion")
    }

    class TableName {
        companion object {
            const val HOLIDAYS: String = "holidays"
            const val ADDRESIST: String = "addresist"
            const val CARDS: String = "card"
        }
    }

    class HolidaysKey {
        companion object {
            /**
             * This is the autoincrement primary key. ID below is a separate plain integer column
             * that the schema does not constrain.
             */
            const val _ID: String = "_id"
            const val ID: String = "id"
            const val NAME: String = "name"
            const val ICO_LINK: String = "ico_link"
            const val MONTH: String = "month"
            const val DAY: String = "day"
        }
    }

    class AddresistKey {
        companion object {
            const val _ID: String = "_id"
            const val ID: String = "id"
            const val NAME: String = "name"
            const val ICO_LINK: String = "ico_link"
            const val WIDTH: String = "width"
            const val HEIGHT: String = "height"
            /**
             * This is a plain integer column, and the schema declares no foreign key to the
             * holidays table.
             */
            const val HOLIDAY_ID: String = "holiday_id"
        }
    }

    class CardKey {
        companion object {
            const val _ID: String = "_id"
            const val ID: String = "id"
        }
    }

    companion object {
        private const val LOG_TAG: String = "DBHelper"
        private const val DB_NAME: String = "wizl3.db"
        private const val DB_VER: Int = 1

        /**
         * Every piece of this string is a constant, so the whole statement is a compile-time
         * const.
         */
        private const val CREATE_TABLE_HOLIDAYS = "create table " + TableName.HOLIDAYS + " (" +
                "${HolidaysKey._ID} integer primary key autoincrement, " +
                "${HolidaysKey.ID} integer," +
                "${HolidaysKey.NAME} text," +
                "${HolidaysKey.ICO_LINK} text," +
                "${HolidaysKey.MONTH} integer," +
                "${HolidaysKey.DAY} integer" +
                ");"

        private const val CREATE_TABLE_ADDRESIST = "create table " + TableName.ADDRESIST + " (" +
                "${AddresistKey._ID} integer primary key autoincrement, " +
                "${AddresistKey.ID} integer," +
                "${AddresistKey.NAME} text," +
                "${AddresistKey.ICO_LINK} text," +
                "${AddresistKey.WIDTH} integer," +
                "${AddresistKey.HEIGHT} integer," +
                "${AddresistKey.HOLIDAY_ID} integer" +
                ");"

        /**
         * This expands to "create table card (_id integer primary key autoincrement, id
         * integer);".
         */
        private const val CREATE_TABLE_CARDS = "create table " + TableName.CARDS + " (" +
                "${CardKey._ID} integer primary key autoincrement, " +
                "${CardKey.ID} integer" +
                ");"
    }
}
