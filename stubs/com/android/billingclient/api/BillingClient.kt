/*
 * Stand-in for Google Play Billing's client library: the real one talks only to the Play Store's
 * billing service, which no machine here has. It holds just the members the app calls. It answers
 * unpaid: no product and no purchase exist until a test's own call adds them, and a launched
 * purchase flow ends unpaid. Like the real client, it answers on the main thread, never inside the
 * call that asked.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object SkuType {
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases() = this

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * build here accepts a missing listener, and enablePendingPurchases records nothing; the
         * real build refuses both a missing listener and pending purchases left disabled.
         */
        fun build() = BillingClient(listener)
    }

    companion object {
        /** The store's products; a test adds them. */
        val products = mutableListOf<SkuDetails>()

        /** The user's subscriptions; a test adds them, or completePurchase does. */
        val purchases = mutableListOf<Purchase>()

        fun newBuilder(context: Context) = Builder()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The products whose purchase flow was launched, for a test to see. */
    val launchedFlows = mutableListOf<SkuDetails>()

    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    /**
     * skuType is ignored here and every stored purchase comes back, other apps' included; the real
     * client returns only this app's purchases of that type.
     */
    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(purchases.toList())

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val found = products.filter { it.type == params.skuType && it.sku in params.skusList }
        mainHandler.post {
            listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found.toMutableList())
        }
    }

    /** The flow opens no store screen here: it ends as if the user backed out. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        launchedFlows.add(params.skuDetails)
        mainHandler.post {
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    /** A test's own call: the user pays for a subscription, and the app hears of it. */
    fun completePurchase(purchase: Purchase) {
        purchases.add(purchase)
        mainHandler.post {
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
        }
    }

    fun acknowledgePurchase(
        params: AcknowledgePurchaseParams,
        listener: AcknowledgePurchaseResponseListener
    ) {
        val purchase = purchases.find { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        val code = if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        mainHandler.post { listener.onAcknowledgePurchaseResponse(BillingResult(code)) }
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
