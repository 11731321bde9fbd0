/*
 * Room access to the skins table: insert one row, read all rows, update one row matched by primary
 * key.
 */
package nbb.mons.sbusil.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import nbb.mons.sbusil.OneSkin

@Dao
interface DatabaseDao {

    /**
     * Room's default conflict strategy aborts, so inserting an image pair already stored throws.
     */
    @Insert
    suspend fun insertOneSkin(os: OneSkin)

    @Query("SELECT * FROM skins")
    suspend fun allSkins(): List<OneSkin>

    @Update
    suspend fun updateOneItem(os: OneSkin)

}
