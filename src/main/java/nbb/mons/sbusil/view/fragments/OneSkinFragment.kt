/*
 * Shows one skin's detail page: it loads the large preview from assets, mirrors the favourite flag
 * in a checkbox, and offers two exports, a PNG copied into the gallery and an archive handed to
 * another app. The skin travels in the argument bundle and is read lazily. Both export buttons
 * check the write-storage permission first. When it is missing they request it and park the action
 * in pendingAction, which onRequestPermissionsResult runs on a full grant. startDownloading builds
 * the archive off the main thread, then rewires its own button so the next tap passes that file to
 * startExporting.
 */
package nbb.mons.sbusil.view.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nbb.mons.sbusil.OneSkin
import nbb.mons.sbusil.R
import nbb.mons.sbusil.databinding.OneItemFragmentBinding
import nbb.mons.sbusil.utils.AppValues.FOLDER_IMGS
import nbb.mons.sbusil.utils.AppValues.GENASSETFOLDER
import nbb.mons.sbusil.utils.AppValues.STORAGE_PERMISSION_REQUEST
import nbb.mons.sbusil.utils.getZipArch
import nbb.mons.sbusil.view.AAAgy

class OneSkinFragment() : Fragment() {

    // The skin rides in the arguments, so the system can rebuild this page after a rotation.
    constructor(skin: OneSkin) : this() {
        arguments = Bundle().apply { putSerializable("skin", skin) }
    }

    /**
     * Needs arguments set through the secondary constructor or getInstance; requireArguments
     * throws if the fragment was created without any.
     */
    val skin by lazy { requireArguments().getSerializable("skin") as OneSkin }

    private lateinit var binding: OneItemFragmentBinding
    /**
     * Built in onViewCreated and used only as the fallback in startExporting.
     */
    private lateinit var downloadMinecraft: Intent
    // Action to resume once the storage permission has been granted
    private lateinit var pendingAction: () -> Unit
    /**
     * Assigned in startDownloading before the listener that reads it is installed, so it is set
     * before that listener can fire.
     */
    private lateinit var zipArch: File

    companion object {
        fun getInstance(s: OneSkin) = OneSkinFragment(s)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OneItemFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        downloadMinecraft = Intent(
            Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")
        ).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        preLoad()
        bindView()

    }

    private fun preLoad() {
        context?.let {
            // The asset path is FOLDER_IMGS followed by bigimage, and use closes the stream after
            // decoding. With no context the image is left empty.
            it.assets.open(FOLDER_IMGS + skin.bigimage).use {
                binding.fragmentImage.setImageDrawable(Drawable.createFromStream(it, null))
            }
        }
        binding.fragmentCheck.isChecked = skin.isFavedItem
    }

    private fun quickPermRequest() {
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION_REQUEST)
    }

    private fun bindView() {
        binding.fragmentClose.setOnClickListener {
            (activity as AAAgy).closeTopScreen()
        }
        binding.fragmentCheck.setOnClickListener {
            (activity as AAAgy).mvm.onCheckBoxClicked(skin.copy())
            skin.isFavedItem = !skin.isFavedItem
        }
        binding.exGalbtn.setOnClickListener {
            if (permissionsEnabled())
                sendImageToGallery()
            else {
                quickPermRequest()
                // The grant result arrives later through onRequestPermissionsResult, so setting
                // this after the request still comes before its use. A later tap on either button
                // replaces it.
                pendingAction = ::sendImageToGallery
            }
        }
        binding.exMn.setOnClickListener {
            if (permissionsEnabled())
                startDownloading()
            else {
                quickPermRequest()
                pendingAction = ::startDownloading
            }
        }
    }

    /**
     * context!! throws if the fragment is not attached.
     */
    private fun permissionsEnabled() = ContextCompat.checkSelfPermission(
        context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED

    fun sendImageToGallery() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The gallery entry is named after shapeImage, and the same name selects the asset
                // copied into it.
                val cv = ContentValues().apply {
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    put(MediaStore.Images.Media.DISPLAY_NAME, skin.shapeImage)
                }
                val uri = context!!.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv
                )
                // Both streams are closed by use once the asset under GENASSETFOLDER has been
                // copied into the new entry.
                context!!.contentResolver.openOutputStream(uri!!).use { os ->
                    context!!.assets.open(GENASSETFOLDER + skin.shapeImage).use { st ->
                        st.copyTo(os!!)
                    }
                }
            }
            // Runs only after the IO block returns, so the message follows the finished copy.
            withContext(Dispatchers.Main) {
                Toast.makeText(context!!, "Texture hase been exported to gallery", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun startDownloading() {
        // The button is relabelled and disabled while the archive is built, so it cannot start a
        // second build.
        binding.exMn.text = getString(R.string.dii)
        binding.exMn.isEnabled = false
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                zipArch = context!!.getZipArch(skin.shapeImage)
                // A fixed 2320 ms wait after the archive returns, before the button comes back.
                delay(2320L)
                withContext(Dispatchers.Main) {
                    binding.exMn.text = getString(R.string.ooops)
                    binding.exMn.isEnabled = true
                    // Replaces the listener from bindView, so later taps export the file already
                    // built and do not check the permission again.
                    binding.exMn.setOnClickListener {
                        startExporting(zipArch)
                    }
                }
            }
        }
    }

    fun startExporting(zip: File) {
        // getUriForFile throws if no FileProvider is declared with this authority, the package
        // name plus ".ehway".
        val uri = FileProvider.getUriForFile(context!!, context!!.packageName + ".ehway", zip)
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            // Pinning the package means startActivity throws when that app is absent, which sends
            // control to the catch.
            setPackage("com.mojang.minecraftpe")
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            // Minecraft is not installed: open its store page instead
            startActivity(downloadMinecraft)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Results for other request codes are passed to super unchanged.
        if (requestCode == STORAGE_PERMISSION_REQUEST)
            // Any denial blocks the stored action, as does the empty result array of a cancelled
            // request.
            if (grantResults.isEmpty() || grantResults.contains(PackageManager.PERMISSION_DENIED))
                Toast.makeText(context!!, "Download unable due requested permissions", Toast.LENGTH_LONG)
                    .show()
            else
                pendingAction()
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
