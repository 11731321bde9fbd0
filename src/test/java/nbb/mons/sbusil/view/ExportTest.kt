/*
 * Checks the two ways a skin page hands out its texture. The first saves it to the gallery through
 * MediaStore, which needs the storage permission. The second builds a .mcpack archive and then
 * opens it in the game or, when that fails, on its store page. Every test starts on the first
 * skin's page, whose texture is churn/skin_1.png in the app's assets; texture reads those bytes so
 * each written copy can be compared byte for byte. Permission answers go back through answer,
 * which plays the system dialog's part, while the pack test grants the permission up front.
 */
package nbb.mons.sbusil.view

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import nbb.mons.sbusil.R
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class ExportTest : Robo() {
    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /** The skin page of the first skin (preview_1.png, skin_1.png). */
    private fun skinPage(): AAAgy {
        val activity = catalogue()
        activity.findViewById<RecyclerView>(R.id.activity_list).getChildAt(0).performClick()
        waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
        return activity
    }

    private fun texture(activity: AAAgy) = activity.assets.open("churn/skin_1.png").use { it.readBytes() }

    /** Answers the permission request that the page made, as the user would, through the system's dialog. */
    private fun answer(activity: AAAgy, grant: Boolean) {
        // Asserts that the page really asked for storage before any answer is sent.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(storage in request.requestedPermissions)
        // Granting on the application first makes later permission checks agree with the answer
        // given.
        if (grant) shadowOf(activity.application).grantPermissions(storage)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(storage))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result))
        // Activity passes results whose who string starts with this prefix to
        // onRequestPermissionsResult, so the page gets the answer with its own request code, just
        // as it would from the real dialog.
        shadowOf(activity).internalCallDispatchActivityResult(
            "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer
        )
    }

    @Test
    fun saveToGalleryAsksForStorageThenWritesTheTextureOrToastsTheDenial() {
        val activity = skinPage()
        val resolver = shadowOf(activity.contentResolver)
        activity.findViewById<Button>(R.id.ex_galbtn).performClick()
        answer(activity, grant = false)
        waitFor { ShadowToast.getTextOfLatestToast() == "Download unable due requested permissions" }
        // A denial must write nothing through the content resolver.
        assertTrue(resolver.insertStatements.isEmpty())

        val written = ByteArrayOutputStream()
        // Robolectric's resolver gives inserted rows increasing ids starting at 1; nothing was
        // inserted before, so the page's insert gets id 1 and the bytes it writes to that uri land
        // in written.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written)
        activity.findViewById<Button>(R.id.ex_galbtn).performClick()
        answer(activity, grant = true)
        waitFor { ShadowToast.getTextOfLatestToast() == "Texture hase been exported to gallery" }
        // single() also proves that the granted attempt inserted exactly one row.
        val values = resolver.insertStatements.single().contentValues
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertEquals("skin_1.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertArrayEquals(texture(activity), written.toByteArray())
    }

    @Test
    fun exportBuildsThePackThenOpensItInTheGameOrItsStorePage() {
        val activity = skinPage()
        shadowOf(activity.application).grantPermissions(storage)
        val button = activity.findViewById<Button>(R.id.ex_mn)
        button.performClick()
        // While the pack is being built the button shows dii and is disabled; it is enabled again
        // showing ooops once the pack exists, which is why isEnabled is the thing to wait for.
        assertEquals(activity.getString(R.string.dii), button.text)
        assertFalse(button.isEnabled)
        waitFor { button.isEnabled }
        assertEquals(activity.getString(R.string.ooops), button.text)

        // The pack is a zip in the app's external files folder, holding exactly the texture and
        // two JSON files, both of which name the texture skin_1.png.
        val pack = File(activity.getExternalFilesDir(null), "skasset.mcpack")
        ZipFile(pack).use { zip ->
            assertEquals(setOf("skin_1.png", "manifest.json", "skins.json"), zip.entries().toList().map { it.name }.toSet())
            assertArrayEquals(texture(activity), zip.getInputStream(zip.getEntry("skin_1.png")).readBytes())
            fun json(name: String) = JSONObject(zip.getInputStream(zip.getEntry(name)).reader().readText())
            assertEquals("skin_1.png", json("manifest.json").getJSONObject("header").getString("name"))
            assertEquals("skin_1.png", json("skins.json").getJSONArray("skins").getJSONObject(0).getString("texture"))
        }

        button.performClick()
        // With checkActivities off, Robolectric records any started intent even though no app is
        // installed for it, so this first opening goes to the game.
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("nbb.mons.sbusil.ehway", open.data!!.authority)
        assertEquals("com.mojang.minecraftpe", open.`package`)
        // The uri comes from the app's own authority and carries a read grant, so the game's
        // package can read the pack.
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        val store = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"))
        val storeApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(store, storeApp)
        // From here only the store intent resolves: startActivity throws ActivityNotFoundException
        // for the game's intent, and the page must then open the store page.
        shadowOf(activity.application).checkActivities(true)
        button.performClick()
        assertEquals(store.data, shadowOf(activity).nextStartedActivity.data)
    }
}
