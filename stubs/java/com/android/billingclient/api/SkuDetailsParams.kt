// Stand-in for Google Play Billing 1.x, which no registry serves: a product query.
package com.android.billingclient.api

class SkuDetailsParams private constructor(val skusList: List<String>?, val skuType: String?) {
    class Builder internal constructor() {
        private var skusList: List<String>? = null
        private var skuType: String? = null

        fun setSkusList(skusList: List<String>): Builder {
            this.skusList = ArrayList(skusList)
            return this
        }

        fun setType(type: String): Builder {
            skuType = type
            return this
        }

        fun build(): SkuDetailsParams = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
