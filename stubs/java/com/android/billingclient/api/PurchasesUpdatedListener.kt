// Stand-in for Google Play Billing 1.x, which no registry serves: the listener of billing flows.
package com.android.billingclient.api

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?)
}
