package nbb.mons.sbusil.view

import android.widget.TextView
import nbb.mons.sbusil.R
import nbb.mons.sbusil.view.fragments.SelectedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest : Robo() {

    @Test
    fun unsubscribedLaunchShowsThePaywall() {
        val activity = launch()
        waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
        val paywall = activity.supportFragmentManager.fragments.single() as SelectedFragment
        assertEquals("Unlimited access to every skin for \$4.99 a week.", paywall.texting.text.toString())
        assertTrue(paywall.view!!.findViewById<TextView>(R.id.textushka).isShown)
    }
}
