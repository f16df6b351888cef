// Stand-in for Google Play Billing 1.x, which no registry serves: a product's details, read from its JSON.
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)

    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")
    val title: String get() = json.optString("title")
    val description: String get() = json.optString("description")
    val subscriptionPeriod: String get() = json.optString("subscriptionPeriod")
    val freeTrialPeriod: String get() = json.optString("freeTrialPeriod")
    val introductoryPrice: String get() = json.optString("introductoryPrice")
    val introductoryPriceAmountMicros: String get() = json.optString("introductoryPriceAmountMicros")
    val introductoryPriceCycles: String get() = json.optString("introductoryPriceCycles")
}
