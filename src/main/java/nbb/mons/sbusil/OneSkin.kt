/*
 * A Room row in the skins table, keyed jointly by both image strings, with a mutable favourite
 * flag.
 */
package nbb.mons.sbusil

import androidx.room.Entity
import java.io.Serializable

@Entity(tableName = "skins", primaryKeys = ["bigimage", "shapeImage"])
data class OneSkin(
    val bigimage: String,
    val shapeImage: String,
    var isFavedItem: Boolean = false,
) : Serializable
