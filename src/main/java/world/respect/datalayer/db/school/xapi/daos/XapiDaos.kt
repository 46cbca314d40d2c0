/*
 * Room DAOs for the xAPI tables. Inserts that ignore key conflicts sit beside conditional updates,
 * so a row can be written once and later changed only when a rule holds. The statement DAO writes
 * an actor and a statement together and streams the grouped summaries.
 */
package world.respect.datalayer.db.school.xapi.daos

import androidx.room.*
import androidx.room.OnConflictStrategy.Companion.IGNORE
import kotlinx.coroutines.flow.Flow
import world.respect.datalayer.db.school.xapi.composites.XapiSummaryResultRow
import world.respect.datalayer.db.school.xapi.entities.*

@Dao
interface XapiActivityEntityDao {
    @Query("SELECT * FROM XapiActivityEntity WHERE actUid = :uid")
    suspend fun findByUidAsync(uid: Long): XapiActivityEntity?

    @Upsert
    suspend fun upsert(entity: XapiActivityEntity)
}

@Dao
interface XapiActivityInteractionDao {
    @Query("DELETE FROM XapiActivityInteractionEntity WHERE aieActivityUid = :uid")
    suspend fun deleteByActivityUid(uid: Long)

    @Insert(onConflict = IGNORE)
    suspend fun insertOrIgnoreAsync(entities: List<XapiActivityInteractionEntity>)
}

@Dao
interface XapiActivityLangMapEntryDao {
    /**
     * Touches the row only when the text differs, so storing the same value again leaves
     * almeLastModified unchanged. A missing row is not created here.
     */
    @Query("""UPDATE XapiActivityLangMapEntry SET almeValue = :value, almeLastModified = :timestamp
        WHERE almeActivityUid = :uid AND almeHash = :keyHash AND almeValue != :value""")
    suspend fun updateIfChanged(uid: Long, keyHash: Long, value: String, timestamp: Long)

    @Insert(onConflict = IGNORE)
    suspend fun insertOrIgnore(entries: List<XapiActivityLangMapEntry>)
}

@Dao
interface XapiActivityExtensionDao {
    /**
     * The comparison is strict: a row stored at 1000 is replaced by a write at 2000 but not by
     * another at 1000, and an absent row stays absent.
     */
    @Query("""UPDATE XapiActivityExtensionEntity SET aeeJson = :newValue, aeeLastModified = :timestamp
        WHERE aeeActivityUid = :activityUid AND aeeKeyHash = :keyHash AND aeeLastModified < :timestamp""")
    suspend fun updateIfNewer(activityUid: Long, keyHash: Long, newValue: String, timestamp: Long)

    @Insert(onConflict = IGNORE)
    suspend fun insertOrIgnore(entities: List<XapiActivityExtensionEntity>)

    @Query("DELETE FROM XapiActivityExtensionEntity WHERE aeeActivityUid = :uid")
    suspend fun deleteByActivityUid(uid: Long)

    @Upsert
    suspend fun upsertListAsync(entities: List<XapiActivityExtensionEntity>)

    @Query("SELECT * FROM XapiActivityExtensionEntity WHERE aeeActivityUid = :activityContextUid AND aeeKeyHash = :extensionId")
    suspend fun findAllByActivityContextUids(activityContextUid: Long, extensionId: Long): List<XapiActivityExtensionEntity>
}

@Dao
interface XapiStatementDao {
    @Upsert
    suspend fun upsert(actor: XapiActorEntity, statement: XapiStatementEntity)

    /**
     * Groups by activity and actor. Completion is stored as 0 or 1, so IS 1 counts only true, and
     * a null completion counts as not completed. AVG skips null scores and gives null when all are
     * null. Example: completions true and false with scores 0.8 and 0.4 give 1 completed of 2 and
     * an average of 0.6.
     */
    @Query("""SELECT actIdIri AS activityId, XapiActorEntity.*,
        (SELECT almeValue FROM XapiActivityLangMapEntry WHERE almeActivityUid = actUid AND almeProperty = 'name') AS title,
        (SELECT aeeJson FROM XapiActivityExtensionEntity WHERE aeeActivityUid = actUid AND aeeKeyHash = :deadlineKeyHash) AS deadlineStr,
        SUM(statementCompletion IS 1) AS numCompleted, COUNT(*) AS numTotal, AVG(statementScoreScaled) AS averageScoreScaled
        FROM XapiStatementEntity JOIN XapiActivityEntity ON actUid = statementActivityUid
        JOIN XapiActorEntity ON actorUid = statementActorUid GROUP BY statementActivityUid, statementActorUid""")
    fun findSummariesAsFlow(deadlineKeyHash: Long): Flow<List<XapiSummaryResultRow>>
}
