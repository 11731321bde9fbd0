/*
 * Base for the Robolectric tests. It launches AAAgy through a controller that the tests keep, and
 * it moves time by hand, because frames are paused and advance only when the main looper is idled.
 * waitFor covers work that ends on other threads; runFor only moves the clock. subscriber() and
 * catalogue() build on launch() step by step.
 */
package nbb.mons.sbusil.view

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import nbb.mons.sbusil.R
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** What the tests share: AAAgy started as a device would, and a store that is empty after each test. */
abstract class Robo {
    /** Frames, and so the splash's animation, move on only as the tests move the clock. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * products and purchases live in the stub's companion object and outlive a test, so one test's
     * purchase would turn the next test's launch into a subscriber's.
     */
    @After
    fun emptyStore() {
        BillingClient.products.clear()
        BillingClient.purchases.clear()
    }

    /** The newest launch's lifecycle, to stop, save or destroy it as the system would. */
    lateinit var controller: ActivityController<AAAgy>

    /**
     * Setting controller here lets a test pause, stop, save or destroy the latest launch; an
     * activity built any other way leaves controller on the previous one.
     */
    fun launch(): AAAgy = Robolectric.buildActivity(AAAgy::class.java).also { controller = it }.setup().get()

    /** Runs the main thread a frame at a time, and waits for the app's background work, until check holds. */
    fun waitFor(check: () -> Boolean) {
        // A wall-clock deadline of 10 s; the two-argument check below is the standard library's,
        // not the lambda, and throws IllegalStateException.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (check()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // Real time for the app's background threads, which idling the looper does not move.
            Thread.sleep(20)
        }
    }

    /** Moves the clock a frame at a time, as a screen would. */
    fun runFor(millis: Long) = repeat((millis / 16).toInt()) {
        // Whole frames only: 3300 ms gives 206 frames, 3296 ms in all, and anything under 16 ms
        // gives none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    /** Lets the splash's 3.2 s animation run to its end. */
    fun passSplash() = runFor(3300)

    fun subscriber(): AAAgy {
        // The purchase stays until the test ends, so every later launch in the same test is a
        // subscriber too.
        BillingClient.purchases.add(Purchase("nbb.mons.sbusil", "token", Purchase.PurchaseState.PURCHASED))
        return launch()
    }

    /** A subscriber's launch, past the splash, with the grid laid out. */
    fun catalogue(): AAAgy {
        val activity = subscriber()
        waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
        passSplash()
        waitFor { activity.findViewById<RecyclerView>(R.id.activity_list).childCount > 0 }
        return activity
    }
}
