// Stand-in for Google Play Billing 1.x, which no registry serves. The client that newBuilder builds
// answers unpaid: it connects, knows no products, owns no purchases, and every billing flow fails.
// Tests make a purchase with their own subclass of BillingClient.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

abstract class BillingClient {
    object BillingResponse {
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    class Builder internal constructor(context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): BillingClient {
            return UnpaidBillingClient(listener ?: throw IllegalArgumentException("Please provide a valid listener for purchases updates."))
        }
    }

    abstract fun isFeatureSupported(feature: String): Int
    abstract fun startConnection(listener: BillingClientStateListener)
    abstract fun launchBillingFlow(activity: Activity?, params: BillingFlowParams): Int
    abstract fun queryPurchases(skuType: String): Purchase.PurchasesResult
    abstract fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener)
    abstract fun consumeAsync(purchaseToken: String, listener: ConsumeResponseListener)

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

// Asynchronous answers come on the main thread, as the real client's do.
private class UnpaidBillingClient(private val purchasesUpdatedListener: PurchasesUpdatedListener) : BillingClient() {
    private fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /**
     * Answers OK for any feature, even before startConnection; the real client answers
     * SERVICE_DISCONNECTED when it is not connected.
     */
    override fun isFeatureSupported(feature: String): Int = BillingResponse.OK

    override fun startConnection(listener: BillingClientStateListener) {
        onMain { listener.onBillingSetupFinished(BillingResponse.OK) }
    }

    /**
     * Calls the purchases listener at once on the calling thread and shows no purchase screen. The
     * real client delivers the result later, after the user goes through Play's flow.
     */
    override fun launchBillingFlow(activity: Activity?, params: BillingFlowParams): Int {
        purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null)
        return BillingResponse.ITEM_UNAVAILABLE
    }

    override fun queryPurchases(skuType: String): Purchase.PurchasesResult =
            Purchase.PurchasesResult(BillingResponse.OK, mutableListOf())

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        onMain { listener.onSkuDetailsResponse(BillingResponse.OK, mutableListOf()) }
    }

    override fun consumeAsync(purchaseToken: String, listener: ConsumeResponseListener) {
        onMain { listener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken) }
    }
}
