/*
 * Converts each xAPI activity into database entities and writes them inside the caller's
 * transaction. The activity row and its interactions are replaced only when the statement
 * timestamp is newer than the stored significant-modification time. Language map entries and
 * extensions are updated per key, then inserted if missing. When the definition carries
 * extensions, those rows may also be wholly replaced, gated by the non-significant-modification
 * time.
 */
package world.respect.datalayer.db.school.xapi

import androidx.room.TransactionScope
import kotlin.time.Instant
import world.respect.datalayer.db.school.xapi.adapters.toEntities
import world.respect.datalayer.db.school.xapi.entities.XapiActivityLangMapEntry
import world.respect.lib.xapi.model.XapiActivity

/**
 * Store the activities from xAPI statements as [XapiActivityEntity].
 */
internal suspend fun TransactionScope<Unit>.updateLocalActivities(
    activities: List<XapiActivity>,
    db: XapiStatementsResourceDb,
    timestamp: Instant,
    timeNow: Instant,
    timestampMillis: Long
) {
    activities.forEach { activity ->
        val uid = db.uidNumberMapper(activity.id)
        // A null result skips this activity, so nothing is written for it.
        val entities = activity.toEntities(
            uidNumberMapper = db.uidNumberMapper,
            json = db.json,
            timestamp = timestamp,
        ) ?: return@forEach

        val activityInDb = db.schoolDb.getActivityEntityDao().findByUidAsync(uid)

        if(activityInDb == null || timestamp > activityInDb.actSignificantLastModified) {
            db.schoolDb.getActivityEntityDao().upsert(entities.activityEntity)
            // Deleting first drops interactions absent from the new definition, which
            // insertOrIgnore alone would keep.
            db.schoolDb.getActivityInteractionDao().deleteByActivityUid(uid)
            db.schoolDb.getActivityInteractionDao().insertOrIgnoreAsync(entities.activityInteractionEntities)
        }

        entities.activityLangMapEntries.forEach { entry ->
            val keyHash = XapiActivityLangMapEntry.keyHashFor(db.uidNumberMapper, entry.almeProperty,
                entry.almeInteractionId, entry.almeLangCode)
            db.schoolDb.getActivityLangMapEntryDao().updateIfChanged(uid, keyHash, entry.almeValue, timestampMillis)
        }

        entities.activityExtensionEntities.forEach { extension ->
            db.schoolDb.getActivityExtensionDao().updateIfNewer(
                activityUid = uid,
                keyHash = extension.aeeKeyHash,
                newValue = extension.aeeJson,
                timestamp = timestampMillis,
            )
        }
        // Rows whose keys already exist were handled by the update calls above and are ignored
        // here; only new keys are added.
        db.schoolDb.getActivityExtensionDao().insertOrIgnore(entities.activityExtensionEntities)
        db.schoolDb.getActivityLangMapEntryDao().insertOrIgnore(entities.activityLangMapEntries)



        if(activity.definition?.extensions != null) {
            // With no stored activity, timeNow is the bound, so a timestamp of 10:00 against
            // timeNow 10:05 skips the replacement.
            val lastNonSignificantModified = activityInDb?.actNonSignificantLastModified ?: timeNow
            if(timestamp > lastNonSignificantModified) {
                // Only a stored activity can have old extension rows to clear.
                if(activityInDb != null)
                    db.schoolDb.getActivityExtensionDao().deleteByActivityUid(uid)

                db.schoolDb.getActivityExtensionDao().upsertListAsync(entities.activityExtensionEntities)
            }
        }
    }
}
