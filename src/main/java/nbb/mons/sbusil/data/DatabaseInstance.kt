/*
 * Room database holding only the skins table, at schema version 1, and exposing its DAO.
 */
package nbb.mons.sbusil.data

import androidx.room.Database
import androidx.room.RoomDatabase
import nbb.mons.sbusil.OneSkin

@Database(
    entities = [OneSkin::class],
    version = 1
)
abstract class DatabaseInstance : RoomDatabase() {

    abstract fun provideDaoInstance(): DatabaseDao
}
