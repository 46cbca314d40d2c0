/*
 * Declares the Room database over the xAPI tables, with one DAO per concern. Actors have no DAO of
 * their own and are written through the statement DAO. Instant columns are stored as epoch
 * milliseconds through InstantConverter, so precision below a millisecond is lost.
 */
package world.respect.datalayer.db.school

import androidx.room.*
import kotlin.time.Instant
import world.respect.datalayer.db.school.xapi.daos.*
import world.respect.datalayer.db.school.xapi.entities.*

@Database(entities = [XapiActivityEntity::class, XapiActivityInteractionEntity::class, XapiActivityLangMapEntry::class,
    XapiActivityExtensionEntity::class, XapiActorEntity::class, XapiStatementEntity::class], version = 1, exportSchema = false)
@TypeConverters(InstantConverter::class)
abstract class SchoolDatabase : RoomDatabase() {
    abstract fun getActivityEntityDao(): XapiActivityEntityDao
    abstract fun getActivityInteractionDao(): XapiActivityInteractionDao
    abstract fun getActivityLangMapEntryDao(): XapiActivityLangMapEntryDao
    abstract fun getActivityExtensionDao(): XapiActivityExtensionDao
    abstract fun getStatementDao(): XapiStatementDao
}

class InstantConverter {
    @TypeConverter fun toMillis(instant: Instant) = instant.toEpochMilliseconds()
    @TypeConverter fun fromMillis(millis: Long) = Instant.fromEpochMilliseconds(millis)
}
