/*
 * Stand-in for Google Play Billing (see BillingClient.kt): a purchase, the result of a query and of
 * any request.
 */
package com.android.billingclient.api

class Purchase(val packageName: String, val purchaseToken: String, val purchaseState: Int) {
    /**
     * Writable here; the real Purchase only reads it from its JSON.
     */
    var isAcknowledged = false

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult(val purchasesList: List<Purchase>?)
}

class BillingResult(val responseCode: Int)
