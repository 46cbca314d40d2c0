/*
 * Writes xAPI statements into the school database and streams per-activity, per-actor summaries,
 * handing each list the DAO emits to AssignmentListCollector along with this store. Every id,
 * mailbox and IRI becomes a numeric key through the one injected uidNumberMapper. Writes and
 * queries therefore agree on keys, and the deadline lookup hashes the same IRI that stored
 * extension rows were keyed by.
 */
package world.respect.datalayer.db.school.xapi

import androidx.room.*
import kotlin.time.Clock
import kotlinx.coroutines.flow.*
import kotlinx.serialization.json.Json
import world.respect.datalayer.db.school.SchoolDatabase
import world.respect.datalayer.db.school.xapi.entities.*
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.xapi.model.*

class XapiStatementsResourceDb(val schoolDb: SchoolDatabase, val uidNumberMapper: (String) -> Long, val json: Json) {

    suspend fun store(statements: List<XapiStatement>) {
        val timeNow = Clock.System.now()
        schoolDb.useWriterConnection { transactor ->
            transactor.immediateTransaction {
                for (statement in statements) with(statement) {
                    // Keys come from the statement id and the actor's mbox. A repeated statement
                    // id overwrites the earlier statement row, and a repeated mbox overwrites the
                    // actor row, so the last name stored for that mailbox wins.
                    schoolDb.getStatementDao().upsert(XapiActorEntity(uidNumberMapper(actor.mbox), actor.name, actor.mbox),
                        XapiStatementEntity(uidNumberMapper(id), uidNumberMapper(actor.mbox), uidNumberMapper(`object`.id), result?.completion, result?.score?.scaled))
                    updateLocalActivities(listOf(`object`), this@XapiStatementsResourceDb, timestamp, timeNow, timestamp.toEpochMilliseconds())
                }
            }
        }
    }

    fun listAssignmentSummaries() = flow<Any?> {
        schoolDb.getStatementDao().findSummariesAsFlow(uidNumberMapper(DEADLINE_EXTENSION_IRI))
            .collect(AssignmentListCollector(this, this@XapiStatementsResourceDb))
    } as Flow<DataReadyState<List<AssignmentSummary>>>
}

const val DEADLINE_EXTENSION_IRI = "https://id.openeel.org/extensions/activity/deadline"

/** Maps an xAPI id or IRI to a uid: the 64-bit FNV-1a hash of its UTF-8 bytes. */
fun fnv1aUidNumberMapper(value: String) = value.encodeToByteArray().fold(-3750763034362895579L) { hash, byte ->
    (hash xor (byte.toLong() and 0xff)) * 1099511628211L
}
