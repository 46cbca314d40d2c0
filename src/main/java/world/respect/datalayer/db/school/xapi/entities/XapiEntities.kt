/*
 * Room tables for xAPI data, keyed by 64-bit uids that callers derive from string ids. Rows that
 * hang off an activity use composite keys beginning with the activity uid.
 */
package world.respect.datalayer.db.school.xapi.entities

import androidx.room.*
import kotlin.time.Instant

@Entity
data class XapiActivityEntity(
    @PrimaryKey val actUid: Long,
    val actIdIri: String,
    val actType: String?,
    val actSignificantLastModified: Instant,
    val actNonSignificantLastModified: Instant,
)

@Entity(primaryKeys = ["aieActivityUid", "aieProperty", "aieId"])
data class XapiActivityInteractionEntity(val aieActivityUid: Long, val aieProperty: String, val aieId: String)

/**
 * One row per property, interaction and language of an activity, with those three folded into
 * almeHash by keyHashFor.
 */
@Entity(primaryKeys = ["almeActivityUid", "almeHash"])
data class XapiActivityLangMapEntry(
    val almeActivityUid: Long,
    val almeHash: Long,
    val almeProperty: String,
    val almeInteractionId: String?,
    val almeLangCode: String,
    val almeValue: String,
    val almeLastModified: Long,
) {
    companion object {
        /**
         * Property, interaction id and language are joined with slashes before hashing, and a null
         * interaction id becomes the text null.
         */
        fun keyHashFor(mapper: (String) -> Long, property: String, interactionId: String?, langCode: String) =
            mapper("$property/$interactionId/$langCode")
    }
}

@Entity(primaryKeys = ["aeeActivityUid", "aeeKeyHash"])
data class XapiActivityExtensionEntity(val aeeActivityUid: Long, val aeeKeyHash: Long, val aeeJson: String, val aeeLastModified: Long)

@Entity
data class XapiActorEntity(@PrimaryKey val actorUid: Long, val actorName: String?, val actorMbox: String)

@Entity
data class XapiStatementEntity(
    @PrimaryKey val statementUid: Long,
    val statementActorUid: Long,
    val statementActivityUid: Long,
    val statementCompletion: Boolean?,
    val statementScoreScaled: Float?,
)
