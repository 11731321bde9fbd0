/*
 * Checks the gate in front of the catalogue. With no purchase of this app, a launch shows
 * SelectedFragment, the paywall; with one, it runs the splash and then shows the menu. The billing
 * answers come from the stub BillingClient, whose products and purchases a test fills before
 * launch() and which Robo empties after each test. The tests also pin the price text, the link
 * buttons, which purchases count, the splash's timing across a stop, and what back does at each
 * stage.
 */
package nbb.mons.sbusil.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import nbb.mons.sbusil.R
import nbb.mons.sbusil.view.fragments.SelectedFragment
import nbb.mons.sbusil.view.fragments.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest : Robo() {

    /**
     * single() makes the helper fail if any other fragment sits beside the paywall.
     */
    private fun paywall(activity: AAAgy): SelectedFragment {
        waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
        return activity.supportFragmentManager.fragments.single() as SelectedFragment
    }

    private fun SelectedFragment.click(id: Int) = view!!.findViewById<View>(id).performClick()

    @Test
    fun unsubscribedLaunchShowsThePaywall() {
        val activity = launch()
        val paywall = paywall(activity)
        // With no product in the store, the text keeps its built-in price.
        assertEquals("Unlimited access to every skin for \$4.99 a week.", paywall.texting.text.toString())
        assertTrue(paywall.view!!.findViewById<TextView>(R.id.textushka).isShown)
        assertFalse(activity.findViewById<View>(R.id.menu_menu).isShown)
    }

    @Test
    fun theStorePriceReachesBothTexts() {
        // The product must be a subscription with this exact id, since the stub's query returns
        // only products that match both the type and the id.
        BillingClient.products.add(SkuDetails("forb_portin_kris", BillingClient.SkuType.SUBS, "€2.50"))
        val paywall = paywall(launch())
        waitFor { paywall.texting.text.contains("€2.50") }
        assertEquals("Unlimited access to every skin for €2.50 a week.", paywall.texting.text.toString())
        // Splitting on the price and subtracting one counts how often it appears: two occurrences
        // give three pieces, so chatting must show it twice.
        assertEquals(2, paywall.chatting.text.split("€2.50").size - 1)
    }

    @Test
    fun linksOpenTheirUrlsOrToastWhenNoAppCan() {
        val activity = launch()
        val paywall = paywall(activity)
        // While checkActivities is off every startActivity succeeds, so both links are read back
        // from the intents that were started.
        paywall.click(R.id.start)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(activity.getString(R.string.kjhjgvhbkjnlkm), started.dataString)
        paywall.click(R.id.end)
        assertEquals(activity.getString(R.string.mjnhbjgvjj), shadowOf(activity).nextStartedActivity.dataString)

        // From here an intent that nothing resolves makes startActivity throw, and the page must
        // toast gbhjsbeknlpfvjns instead.
        shadowOf(activity.application).checkActivities(true)
        paywall.click(R.id.end)
        assertEquals(activity.getString(R.string.gbhjsbeknlpfvjns), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun subscribeLaunchesTheFlowForTheLoadedProductOnly() {
        val activity = launch()
        // This launch never received a product, so subscribing toasts nbvhgjbknjl and launches no
        // flow.
        paywall(activity).click(R.id.textushka)
        assertEquals(activity.getString(R.string.nbvhgjbknjl), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.billingClient.launchedFlows.isEmpty())

        BillingClient.products.add(SkuDetails("forb_portin_kris", BillingClient.SkuType.SUBS, "€2.50"))
        // A second launch in the same test, after the product is added; it has its own client and
        // so its own launchedFlows.
        val second = launch()
        val paywall = paywall(second)
        // sku is set only once the product answer, posted on the main looper, has arrived.
        waitFor { second.sku != null }
        paywall.click(R.id.textushka)
        assertEquals("forb_portin_kris", second.billingClient.launchedFlows.single().sku)
        // The stub ends every flow as cancelled, so the paywall stays.
        assertTrue(second.supportFragmentManager.fragments.single() is SelectedFragment)
    }

    @Test
    fun aCompletedPurchaseIsAcknowledgedAndEndsOnTheCatalogue() {
        val activity = launch()
        paywall(activity)
        val purchase = Purchase("nbb.mons.sbusil", "paid", Purchase.PurchaseState.PURCHASED)
        // completePurchase stores the purchase and posts an OK update on the main looper.
        activity.billingClient.completePurchase(purchase)
        waitFor { activity.supportFragmentManager.fragments.singleOrNull() is SplashFragment }
        // The stub sets this flag as soon as the app asks to acknowledge the token, so the app
        // must have asked by the time the splash shows.
        assertTrue(purchase.isAcknowledged)
        passSplash()
        waitFor { activity.findViewById<View>(R.id.menu_menu).isShown }
        // The splash removes itself, leaving no fragment over the menu.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        val grid = activity.findViewById<RecyclerView>(R.id.activity_list)
        waitFor { grid.adapter?.itemCount == 3 }
    }

    @Test
    fun onlyAPurchasedSubscriptionOfThisAppPassesThePaywall() {
        // Neither lets the user in: one belongs to another package, the other is only pending.
        BillingClient.purchases.add(Purchase("other.app", "theirs", Purchase.PurchaseState.PURCHASED))
        BillingClient.purchases.add(Purchase("nbb.mons.sbusil", "pending", Purchase.PurchaseState.PENDING))
        val activity = launch()
        paywall(activity)
        val pending = Purchase("nbb.mons.sbusil", "later", Purchase.PurchaseState.PENDING)
        activity.billingClient.completePurchase(pending)
        // 3300 ms is longer than the splash takes, so had the pending purchase let the user in,
        // the paywall would be gone by now.
        runFor(3300)
        assertFalse(pending.isAcknowledged)
        assertTrue(activity.supportFragmentManager.fragments.single() is SelectedFragment)
    }

    @Test
    fun subscribedLaunchRunsTheSplashThenShowsTheMenu() {
        val activity = subscriber()
        waitFor { activity.supportFragmentManager.fragments.singleOrNull() is SplashFragment }
        val bar = activity.findViewById<ProgressBar>(R.id.mmdnprogressL)
        assertEquals(100, bar.max)
        // 1600 ms is 100 frames, half of the 3.2 s animation, so progress is near 50 of 100; the
        // range allows for frame rounding.
        runFor(1600)
        assertTrue(bar.progress in 40..60)
        // The stopped activity then sits through a whole splash's time, yet progress stays where
        // it was, so the animation holds while the screen is stopped.
        controller.pause().stop().saveInstanceState(Bundle())
        passSplash()
        controller.start().resume()
        assertTrue(bar.progress in 40..60)
        // Once resumed, another full splash time finishes it.
        passSplash()
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        assertTrue(activity.findViewById<View>(R.id.menu_menu).isShown)
    }

    @Test
    fun backClosesTheAppUntilTheSplashHasClosedThenPopsTheTopScreen() {
        val unpaid = launch()
        paywall(unpaid)
        // On the paywall, back finishes the activity.
        unpaid.onBackPressed()
        assertTrue(unpaid.isFinishing)

        val leaving = subscriber()
        waitFor { leaving.supportFragmentManager.fragments.isNotEmpty() }
        // Back during the splash, then destroy before its time runs out; no assertion follows, so
        // all the test requires is that the splash ending after destroy throws nothing.
        leaving.onBackPressed()
        controller.pause().stop().destroy()
        passSplash()

        val later = subscriber()
        waitFor { later.supportFragmentManager.fragments.isNotEmpty() }
        passSplash()
        val grid = later.findViewById<RecyclerView>(R.id.activity_list)
        waitFor { grid.childCount > 0 }
        grid.getChildAt(0).performClick()
        waitFor { later.supportFragmentManager.fragments.isNotEmpty() }
        // Past the splash, back pops the open skin page and the activity stays open.
        later.onBackPressed()
        waitFor { later.supportFragmentManager.fragments.isEmpty() }
        assertFalse(later.isFinishing)
    }
}
