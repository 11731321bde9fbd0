/*
 * Shared constants: asset folder prefixes, a permission request code, a storage name and a grid
 * count.
 */
package nbb.mons.sbusil.utils

object AppValues {
    const val GENASSETFOLDER = "churn/"
    const val FOLDER_IMGS = "decorator/"
    const val STORAGE_PERMISSION_REQUEST = 3006
    const val dbStoragePath = "ilovebigbutts.cnn"
    const val GRIDITEMSCOUNT = 2
}
