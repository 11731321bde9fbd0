/*
 * Stand-in for Google Play Billing (see BillingClient.kt): a product and the parameters of the
 * requests the app makes.
 */
package com.android.billingclient.api

/**
 * Built here from its three fields; the real SkuDetails is built from a JSON string and reads
 * these values from it.
 */
class SkuDetails(val sku: String, val type: String, val price: String)

class SkuDetailsParams private constructor(val skuType: String, val skusList: List<String>) {
    class Builder internal constructor() {
        private var skuType = ""
        private var skusList = listOf<String>()

        fun setType(type: String) = apply { skuType = type }

        fun setSkusList(skus: List<String>) = apply { skusList = skus }

        fun build() = SkuDetailsParams(skuType, skusList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    class Builder internal constructor() {
        private lateinit var skuDetails: SkuDetails

        fun setSkuDetails(details: SkuDetails) = apply { skuDetails = details }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""

        fun setPurchaseToken(token: String) = apply { purchaseToken = token }

        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
