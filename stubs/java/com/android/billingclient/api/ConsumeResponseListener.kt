// Stand-in for Google Play Billing 1.x, which no registry serves: the listener of consumptions.
package com.android.billingclient.api

fun interface ConsumeResponseListener {
    fun onConsumeResponse(responseCode: Int, purchaseToken: String?)
}
