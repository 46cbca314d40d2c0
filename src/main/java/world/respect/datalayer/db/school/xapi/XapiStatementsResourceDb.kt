package world.respect.datalayer.db.school.xapi

import androidx.room.*
import kotlin.time.Clock
import kotlinx.coroutines.flow.*
import kotlinx.serialization.json.Json
import world.respect.datalayer.db.school.SchoolDatabase
import world.respect.datalayer.db.school.xapi.entities.*
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.xapi.model.*

internal typealias XapiActivityDataSourceDb = XapiStatementsResourceDb

class XapiStatementsResourceDb(val schoolDb: SchoolDatabase, val uidNumberMapper: (String) -> Long, val json: Json) {

    suspend fun store(statements: List<XapiStatement>) {
        val timeNow = Clock.System.now()
        schoolDb.useWriterConnection { transactor ->
            transactor.immediateTransaction {
                statements.forEach { statement ->
                    val (actor, activity, result) = Triple(statement.actor, statement.`object`, statement.result)
                    schoolDb.getActorDao().upsert(XapiActorEntity(uidNumberMapper(actor.mbox), actor.name, actor.mbox))
                    schoolDb.getStatementDao().upsert(XapiStatementEntity(uidNumberMapper(statement.id), uidNumberMapper(actor.mbox),
                        uidNumberMapper(activity.id), result?.completion, result?.score?.scaled))
                    val timestamp = statement.timestamp
                    updateLocalActivities(listOf(activity), this@XapiStatementsResourceDb, timestamp, timeNow, timestamp.toEpochMilliseconds())
                }
            }
        }
    }

    /** Emits the summaries again after each write. */
    @Suppress("UNCHECKED_CAST")
    fun listAssignmentSummaries() = flow<Any?> {
        schoolDb.getStatementDao().findSummariesAsFlow(uidNumberMapper(DEADLINE_EXTENSION_IRI))
            .collect(AssignmentListCollector(this, this@XapiStatementsResourceDb))
    } as Flow<DataReadyState<List<AssignmentSummary>>>

    companion object {
        const val DEADLINE_EXTENSION_IRI = "https://id.openeel.org/extensions/activity/deadline"
    }
}
