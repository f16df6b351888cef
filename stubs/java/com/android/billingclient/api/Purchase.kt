// Stand-in for Google Play Billing 1.x, which no registry serves: a purchase, read from its JSON.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val sku: String
        get() = json.optString("productId")

    val purchaseToken: String
        get() = json.optString("token", json.optString("purchaseToken"))

    class PurchasesResult(val responseCode: Int, val purchasesList: MutableList<Purchase>?)
}
