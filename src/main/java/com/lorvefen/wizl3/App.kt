/*
 * Builds process-wide services once at startup and exposes them: a writable SQLite database, a
 * Volley request queue created on first use, and a Play Billing client whose purchase updates go
 * to MyPurchasesUpdatedListener.INSTANCE. onCreate stores this object in Holder before the other
 * init calls, and the companion's lazy instance reads it from there, so App.instance works only
 * after onCreate has started. The database and billing client are lateinit and are assigned in
 * onCreate, so their getters throw if read earlier. Push registration runs only in the main
 * process.
 */
package com.lorvefen.wizl3

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Process.myPid
import android.support.multidex.MultiDex
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.appodeal.ads.Appodeal
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.analytics.LogEventAnalytics
import com.lorvefen.wizl3.logick.db.DBHelper
import com.lorvefen.wizl3.logick.helpers.MyPurchasesUpdatedListener
import com.pushwoosh.Pushwoosh

class App : Application() {
    private lateinit var mSQLiteDatabase: SQLiteDatabase
    private var mRequestQueue: RequestQueue? = null
    private lateinit var mBillingClient: BillingClient

    val db: SQLiteDatabase
        get() = mSQLiteDatabase

    /**
     * Created on the first read and reused for every later read.
     */
    val requestQueue: RequestQueue
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContext)
            }
            return mRequestQueue!!
        }

    val billingClient: BillingClient
        get() = mBillingClient

    override fun onCreate() {
        super.onCreate()
        // Stored before the init calls below, so any of them that read App.instance find it set.
        Holder.instance = this
        LogEventAnalytics.clearLog()
        Appodeal.setTesting(false)
        AnalyticsService.instance.initAnalytics(this)
        mSQLiteDatabase = DBHelper(this).writableDatabase
        initPushwoosh()
        initBilling()

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes from secondary dex files can be loaded by the time
        // onCreate runs.
        MultiDex.install(this)
    }

    private fun initBilling() {
        // Only builds the client; connecting it to the billing service is a separate call.
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(MyPurchasesUpdatedListener.INSTANCE).build()

    }

    private fun initPushwoosh() {
        // Each process of the app creates its own App, so this loop looks for the entry whose pid
        // is this process and whose name equals the package name.
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // register only from the main application process
        for (process in am.runningAppProcesses) {
            val isMyPid = process.pid == myPid()
            val isMainProcessName = packageName == process.processName
            if (isMyPid && isMainProcessName) {

                Pushwoosh.getInstance().registerForPushNotifications { result ->
                    val TAG = App::class.java.simpleName
                    if (result.isSuccess) {
                        if (null != result.data) {
                            // The token is stored only when present, while the success log runs
                            // either way.
                            UserPersisten.setRegisteredPushDevices(result.data!!)
                        }
                        Log.d(TAG, "Successfully registered for push notifications with token: " + result.data)
                    } else {
                        Log.d(TAG, "Failed to register for push notifications: " + result.exception!!.message)
                    }
                }
                // A pid matches only one entry, so the search stops at the first hit.
                break
            }
        }

    }

    private object Holder { lateinit var instance: App }

    companion object {
        private const val LOG_TAG = "App"
        /**
         * lazy keeps the first value it reads, and reading it before onCreate fails because
         * Holder.instance is lateinit.
         */
        val instance: App by lazy {
            Holder.instance
        }

    }
}
