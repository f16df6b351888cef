/*
 * Provides a single, lazily created listener that the billing client reports purchase results to.
 * Callers assign onEnd and onError before starting a purchase flow. Because the instance is
 * shared, the handlers assigned most recently receive the result.
 */
package com.lorvefen.wizl3.logick.helpers

import android.annotation.SuppressLint
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

open class MyPurchasesUpdatedListener private constructor() : PurchasesUpdatedListener {
    companion object {
        val INSTANCE: MyPurchasesUpdatedListener by lazy { MyPurchasesUpdatedListener() }
    }

    var onEnd: (List<Purchase>?) -> Unit = {}
    var onError: () -> Unit = {}

    @SuppressLint("SwitchIntDef")
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        when (responseCode) {
            BillingClient.BillingResponse.OK -> {
                onEnd.invoke(purchases)
            }
            BillingClient.BillingResponse.USER_CANCELED -> {
                onError.invoke()
            }
            else -> {
                onError.invoke()
            }
        }
    }
}
