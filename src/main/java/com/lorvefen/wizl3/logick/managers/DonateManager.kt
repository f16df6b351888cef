/*
 * Checks and consumes the "disable_ads" in-app product through the app's billing client, keeping
 * UserPersisten's premium flag in step with what the store reports. Each public call first opens a
 * connection through connect, and what happens next is decided inside the setup callback, so
 * results reach callers asynchronously through the lambdas they pass in. findDisableAds is the one
 * place that picks the product out of a purchases query.
 */
package com.lorvefen.wizl3.logick.managers

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.logick.UserPersisten

object DonateManager {
    private const val SKU_DISABLE_ADS = "disable_ads"

    /**
     * Purchase flow parameters for the product, built once when the object is first used.
     */
    val DISABLE_ADS: BillingFlowParams = BillingFlowParams.newBuilder()
            .setSku(SKU_DISABLE_ADS).setType(BillingClient.SkuType.INAPP).build()

    /**
     * Stores whether "disable_ads" is owned, then calls back from the billing listener. The stored
     * flag stays as it was when the store cannot be asked.
     */
    fun checkProduct(onChecked: () -> Unit) {
        connect { responseCode ->
            if (responseCode == BillingClient.BillingResponse.OK) {
                val result = App.instance.billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                // setPremium runs only on an OK query, so a failed query leaves the stored flag
                // untouched, while an OK query without the product clears it.
                if (result.responseCode == BillingClient.BillingResponse.OK) {
                    UserPersisten.setPremium(findDisableAds(result) != null)
                }
            }
            // Runs whatever the setup or query outcome, so the caller hears back once per setup
            // callback.
            onChecked()
        }
    }

    /**
     * Consumes the owned "disable_ads" so it can be bought again, and calls back with a status text.
     */
    fun backBay100(onEnd: (String) -> Unit) {
        connect { responseCode ->
            if (responseCode != BillingClient.BillingResponse.OK) {
                onEnd("billing unavailable: $responseCode")
                return@connect
            }
            val result = App.instance.billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            val purchase = findDisableAds(result)
            if (purchase == null) {
                onEnd("no purchase")
                return@connect
            }
            // The premium flag is cleared only once the store confirms the consumption, not when
            // it is requested.
            App.instance.billingClient.consumeAsync(purchase.purchaseToken) { consumeCode, _ ->
                if (consumeCode == BillingClient.BillingResponse.OK) {
                    UserPersisten.setPremium(false)
                    onEnd("consumed")
                } else {
                    onEnd("not consumed: $consumeCode")
                }
            }
        }
    }

    private fun findDisableAds(result: Purchase.PurchasesResult): Purchase? {
        // A null purchases list is treated like an empty one, and the first match wins.
        return result.purchasesList?.firstOrNull { it.sku == SKU_DISABLE_ADS }
    }

    private fun connect(onSetupFinished: (Int) -> Unit) {
        App.instance.billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                onSetupFinished(responseCode)
            }

            // A disconnect is ignored, and no caller is told of it.
            override fun onBillingServiceDisconnected() {}
        })
    }
}
