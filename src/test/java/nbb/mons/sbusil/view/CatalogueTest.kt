/*
 * Checks the skin catalogue on a subscriber's launch: the seeded database, the two-column grid,
 * the star checkboxes, the all/favourites tabs, a skin's own page and a bulk insert. Each test
 * starts from catalogue(), which leaves the splash behind and the grid laid out. It acts through
 * view clicks and reads the result both on screen and straight from the database through skins.
 * Writes finish off the main thread, so every check after a click goes through waitFor rather than
 * asserting at once. A second catalogue() call in the same test relaunches over the same database,
 * which is how the tests check that changes were stored.
 */
package nbb.mons.sbusil.view

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import nbb.mons.sbusil.OneSkin
import nbb.mons.sbusil.R
import nbb.mons.sbusil.view.fragments.OneSkinFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CatalogueTest : Robo() {

    /**
     * Blocks the test thread on the suspending DAO call, so the rows come from the database
     * itself, not from what the grid shows.
     */
    private fun skins(activity: AAAgy) = runBlocking { activity.databaseDao.allSkins() }

    private fun grid(activity: AAAgy) = activity.findViewById<RecyclerView>(R.id.activity_list)

    /**
     * Reads the star of each child the grid has laid out, in child order, not of every adapter
     * item.
     */
    private fun stars(activity: AAAgy) = grid(activity).let { grid ->
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<CheckBox>(R.id.gridonecheckbox).isChecked }
    }

    @Test
    fun theFirstLoadSeedsEveryAssetPairOnceAndTheGridShowsThem() {
        val activity = catalogue()
        // The seed is the three preview/skin asset pairs numbered 1 to 3, none of them favourite;
        // assertEquals compares lists, so the order matters too.
        val pairs = (1..3).map { OneSkin("preview_$it.png", "skin_$it.png", false) }
        assertEquals(pairs, skins(activity))
        val grid = grid(activity)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // Children appear only after a layout pass, so the test waits instead of asserting
        // straight after launch.
        waitFor { grid.childCount == 3 }
        val image = grid.getChildAt(0).findViewById<ImageView>(R.id.gridoneomage).drawable
        assertEquals(128, image.intrinsicWidth)
        assertEquals(listOf(false, false, false), stars(activity))

        // A second launch runs the start-up path again; the unchanged list of three shows that
        // nothing is inserted when the rows already exist.
        assertEquals(pairs, skins(catalogue()))
    }

    @Test
    fun aGridStarFlipsTheFavouriteAndTheGridReloads() {
        val activity = catalogue()
        // The click goes to the checkbox itself; a click on the cell opens the skin page instead,
        // as the fourth test does.
        grid(activity).getChildAt(1).findViewById<CheckBox>(R.id.gridonecheckbox).performClick()
        // Both must hold at once: the row changed in the database, and the grid reloaded with only
        // the second star set.
        waitFor { skins(activity)[1].isFavedItem && stars(activity) == listOf(false, true, false) }
        // A fresh launch reads the flag back, so the change was stored and not just shown.
        assertTrue(catalogue().let { skins(it)[1].isFavedItem })
    }

    @Test
    fun theTabsShowAllOrFavouritesAndSwapTheirLooks() {
        val activity = catalogue()
        // One favourite, the third skin, so the favourites tab must list exactly one item.
        grid(activity).getChildAt(2).findViewById<CheckBox>(R.id.gridonecheckbox).performClick()
        waitFor { skins(activity)[2].isFavedItem }
        val tab1 = activity.findViewById<TextView>(R.id.tab1)
        val tab2 = activity.findViewById<TextView>(R.id.tab2)
        // A chosen tab has tab_a with aquablue text, the other tab has tab_b with textcolor_f;
        // Robolectric's shadow of the BitmapDrawable gives back the resource id it was created
        // from.
        fun looksChosen(tab: TextView, chosen: Boolean) {
            val drawable = if (chosen) R.drawable.tab_a else R.drawable.tab_b
            val colour = if (chosen) R.color.aquablue else R.color.textcolor_f
            assertEquals(drawable, shadowOf(tab.background as BitmapDrawable).createdFromResId)
            assertEquals(ContextCompat.getColor(activity, colour), tab.currentTextColor)
        }

        tab2.performClick()
        // itemCount is the adapter's count, so this waits for the list swap itself, not for
        // laid-out children.
        waitFor { grid(activity).adapter!!.itemCount == 1 }
        looksChosen(tab2, true)
        looksChosen(tab1, false)

        tab1.performClick()
        waitFor { grid(activity).adapter!!.itemCount == 3 }
        looksChosen(tab1, true)
        looksChosen(tab2, false)
    }

    @Test
    fun aSkinPageShowsTheSkinFlipsItsFavouriteAndCloses() {
        val activity = catalogue()
        grid(activity).getChildAt(0).performClick()
        waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
        val page = activity.supportFragmentManager.fragments.single() as OneSkinFragment
        assertEquals(OneSkin("preview_1.png", "skin_1.png", false), page.skin)
        assertNotNull(page.view!!.findViewById<ImageView>(R.id.fragmentImage).drawable)
        val box = page.view!!.findViewById<CheckBox>(R.id.fragmentCheck)
        assertFalse(box.isChecked)

        box.performClick()
        waitFor { skins(activity)[0].isFavedItem }
        // The saved Bundle is what the relaunch restores the open page from; the relaunch is built
        // directly, so controller still refers to the first launch.
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state).destroy()
        val relaunched = Robolectric.buildActivity(AAAgy::class.java).setup(state).get()
        // The purchase added by subscriber() stays until the test ends, so the relaunch is a
        // subscriber too and shows its splash over the restored page: two fragments until the
        // splash closes.
        waitFor { relaunched.supportFragmentManager.fragments.size == 2 }
        passSplash()
        val restored = relaunched.supportFragmentManager.fragments.single() as OneSkinFragment
        // The restored page carries the favourite set before the save.
        assertEquals(OneSkin("preview_1.png", "skin_1.png", true), restored.skin)
        assertTrue(restored.view!!.findViewById<CheckBox>(R.id.fragmentCheck).isChecked)
        restored.view!!.findViewById<View>(R.id.fragmentClose).performClick()
        waitFor { relaunched.supportFragmentManager.fragments.isEmpty() }
    }

    @Test
    fun fillDataBaseInsertsTheSkinsAndReloadsTheList() {
        val activity = catalogue()
        val added = listOf(OneSkin("preview_1.png", "skin_2.png", true), OneSkin("preview_2.png", "skin_1.png"))
        activity.mvm.fillDataBase(added)
        // Three seeded rows plus two added make 5; a preview name already in the table does not
        // stop the insert.
        waitFor { activity.mvm.oneSkinListLD.value?.size == 5 }
        // The added skins come last, in the order given.
        assertEquals(added, activity.mvm.oneSkinListLD.value!!.takeLast(2))
    }
}
