// Stand-in for Google Play Billing 1.x, which no registry serves: what a billing flow buys.
package com.android.billingclient.api

class BillingFlowParams private constructor(val sku: String?, val skuType: String?) {
    class Builder internal constructor() {
        private var sku: String? = null
        private var skuType: String? = null

        fun setSku(sku: String): Builder {
            this.sku = sku
            return this
        }

        fun setType(type: String): Builder {
            skuType = type
            return this
        }

        fun build(): BillingFlowParams = BillingFlowParams(sku, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
