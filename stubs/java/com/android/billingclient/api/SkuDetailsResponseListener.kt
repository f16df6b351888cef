// Stand-in for Google Play Billing 1.x, which no registry serves: the listener of product queries.
package com.android.billingclient.api

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?)
}
