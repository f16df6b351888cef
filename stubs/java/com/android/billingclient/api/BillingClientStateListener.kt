// Stand-in for Google Play Billing 1.x, which no registry serves: the connection listener.
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}
