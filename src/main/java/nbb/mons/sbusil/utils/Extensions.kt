/*
 * Builds a skin pack archive from one bundled asset. getZipArch copies the asset into a freshly
 * emptied "zipped" folder under the app's external files directory. It then writes manifest.json
 * and skins.json beside the copy, and combineToZip packs those three files into skasset.mcpack.
 * Both JSON files use the asset name as the pack name and the texture name. Every call rebuilds
 * the folder and overwrites the same archive.
 */
package nbb.mons.sbusil.utils

import android.content.Context
import nbb.mons.sbusil.utils.AppValues.GENASSETFOLDER
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

fun Context.getZipArch(path : String) :File{
    // The folder is deleted and recreated so files from an earlier call do not linger beside the
    // new ones.
    val skasset = File(getExternalFilesDir(null), "zipped")
    skasset.apply {
        deleteRecursively()
        mkdir()
    }
    // path must be a plain file name, because no subfolders are created under "zipped" and
    // createNewFile throws if the parent is missing.
    val chosenSkin =File(skasset, path).apply { createNewFile() }
    assets.open(GENASSETFOLDER + path).use { ins->
       FileOutputStream(chosenSkin).use { outs->
            ins.copyTo(outs)
        }
    }
    return combineToZip(listOf(chosenSkin,
        createJsonManifest(path,skasset),
        createJsonSkinFile(path,skasset))
    )
}



fun Context.combineToZip(fileList : List<File>) : File{
    // createNewFile only returns false if the archive already exists, and the FileOutputStream
    // truncates it either way.
    val zipFile = File(getExternalFilesDir(null), "skasset.mcpack").apply { createNewFile() }
    ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zipOut ->
        fileList.forEach {
            FileInputStream(it).use { fi ->
                BufferedInputStream(fi).use { origin ->
                    val entry = makeZipEntry(it)
                    zipOut.putNextEntry(entry)
                    // Each putNextEntry closes the previous entry, and closing zipOut through use
                    // writes the archive's central directory.
                    origin.copyTo(zipOut,1024)
                }
            }
        }
    }
    return zipFile
}

private fun makeZipEntry(file : File) : ZipEntry =
    ZipEntry(file.absolutePath.run { substring(lastIndexOf("/")+1) })

// Header and module each get a fresh random UUID
fun createJsonManifest(txtName : String, zipDir : File) : File =
    File(zipDir, "manifest.json").also {file->
        file.apply {
            createNewFile()
            // txtName goes into the JSON without escaping, so a quote or backslash in it yields
            // invalid JSON.
            writeText("{ " +
                    "\"format_version\": 1, \"header\": " +
                    "{ " +
                    "\"name\": \"${txtName}\"," +
                    "\"uuid\": \"${UUID.randomUUID().toString()}\"," +
                    "\"version\": [1, 0, 0] " +
                    "}, " +  //end header
                    " \"modules\": [ " +
                    "{\"type\": \"skin_pack\", \"uuid\": \"${UUID.randomUUID().toString()}\"," +
                    "\"version\": [1, 0, 0 ] " +
                    "} ]" +
                    "}")
        }
    }

fun createJsonSkinFile(txtName : String,zipDir : File) : File =
    File(zipDir, "skins.json").apply {
        createNewFile()
        // The texture, serialize_name and localization_name all take txtName, which matches the
        // file name of the copied asset in the archive.
        writeText("{ \"geometry\": \"skinpacks/skins.json\", \"skins\": [{\"localization_name\": \"current\"," +
                "\"geometry\": \"geometry.humanoid.custom\", \"texture\": \"${txtName}\"," +
                "\"type\": \"free\" }]," +
                "\"serialize_name\": \"${txtName}\"," +
                "\"localization_name\": \"${txtName}\"" +
                "}")
    }
