/*
 * Wraps the Play Billing client in one shared instance that connects, loads subscription details,
 * checks owned subscriptions and starts purchase flows. initBilling must run first because it
 * builds billingClient; every other method reads that lateinit field and throws if called before.
 * Once the connection reports OK, it queries subscription details and then owned purchases,
 * passing each result to the caller's callbacks. Purchases found at startup, or delivered later
 * through onPurchasesUpdated, set the persisted premium flag when their sku matches the month or
 * year id.
 */
package com.lorvefen.wizl3.logick.services.billing

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponse
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.managers.BillingManager
import java.util.HashMap

class BillingService : PurchasesUpdatedListener {
    lateinit var billingClient: BillingClient

    /**
     * Holder creates a single BillingService, and instance hands it out lazily, so every caller
     * shares one billingClient.
     */
    private object Holder { val INSTANCE = BillingService() }

    companion object {
        val instance: BillingService by lazy { Holder.INSTANCE }
    }
    /**
     * Receives purchases made through launch; responseCode is not read, and only a non-null list
     * is passed on.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        if (purchases != null) isInSKU(purchases)
    }

    fun initBilling(activity: Activity, allSub:(HashMap<String,SkuDetails>)->Unit, check:(String?)->Unit) {
        billingClient = BillingClient.newBuilder(activity).setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResponse: Int) {
                if (billingResponse == BillingResponse.OK) {
                    Log.d("billing","connect successful!")
                    allSubscription { allSub(it) }
                    checkSubscribe { check(it) }
                }
            }
            override fun onBillingServiceDisconnected() { Log.d("billing","disconnected") }
        })}

    fun allSubscription(sub:(HashMap<String,SkuDetails>)->Unit){
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(BillingManager.skuList).setType(BillingClient.SkuType.SUBS)}
        billingClient.querySkuDetailsAsync(params.build()
        ) { billingResult, skuDetailsList ->
            run {
                // sub runs only for an OK result with a list, otherwise no callback fires. If the
                // query returns the month id, the year id and a third sku, the map holds two
                // entries keyed by those two ids.
                if (billingResult == BillingResponse.OK && skuDetailsList != null) {
                    val sku = HashMap<String, SkuDetails>()
                    skuDetailsList.forEach {
                        if (it.sku == BillingManager.subscriptionsMonth) {
                            sku[BillingManager.subscriptionsMonth] = it
                        } else if (it.sku == BillingManager.subscriptionsYears) {
                            sku[BillingManager.subscriptionsYears] = it
                        }
                    }; sub(sku)
                }
                Log.d("billing1", billingResult.toString())
            }
        }
    }

    fun checkSubscribe(sub:(String?)->Unit){
        val status = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        // sub runs once per purchase: a matching sku sets premium and passes its id, any other
        // passes null. Two owned purchases mean two calls, while a null or empty list gives a
        // single sub(null).
        if (status.purchasesList != null && status.purchasesList!!.isNotEmpty()){
            status.purchasesList!!.map { it.sku }.forEach {
                when (it) {
                    BillingManager.subscriptionsMonth -> { UserPersisten.setPremium(true); sub(it) }
                    BillingManager.subscriptionsYears -> { UserPersisten.setPremium(true); sub(it) }
                    else -> { sub(null) }
                }
            }
        }else {sub(null)}
    }

    /**
     * Only ever sets premium to true; purchases with other skus are skipped.
     */
    private fun isInSKU(purchases: List<Purchase>) {
        purchases.map { it.sku }.forEach {
            when (it) {
                BillingManager.subscriptionsMonth -> { UserPersisten.setPremium(true) }
                BillingManager.subscriptionsYears -> { UserPersisten.setPremium(true) }
            }
        }
    }

    /**
     * The outcome arrives later through onPurchasesUpdated, not as a return value.
     */
    fun launch(activity: Activity?, sku: String){
        val flowParams = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.SUBS).build()
        billingClient.launchBillingFlow(activity,flowParams)
    }

}
