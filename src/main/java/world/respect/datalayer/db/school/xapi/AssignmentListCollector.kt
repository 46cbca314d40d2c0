/*
 * Turns each list of summary rows from an upstream flow into assignment summaries and forwards
 * them to another collector as one ready state. For every row it queries the school database for
 * the activity's manifest link extensions and decodes the row's deadline, then builds the model.
 * Rows are handled one after another, so each row costs one extension query.
 */
package world.respect.datalayer.db.school.xapi

import io.github.aakira.napier.Napier
import io.ktor.http.Url
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import world.respect.datalayer.db.school.xapi.adapters.ActorEntities
import world.respect.datalayer.db.school.xapi.adapters.toModel
import world.respect.datalayer.db.school.xapi.composites.XapiSummaryResultRow
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.xapi.model.AssignmentSummary

internal class AssignmentListCollector<T>(
    val downstream: FlowCollector<T>,
    val resourceDb: XapiStatementsResourceDb,
): FlowCollector<T>{
    /**
     * Each upstream list gives exactly one downstream emission, so an empty list still emits a
     * ready state with an empty list.
     */
    override suspend fun emit(value: T) {
        (value as List<XapiSummaryResultRow>).also {
            val destination  = it.map { summaryRow ->
                // Manifest links are stored as JSON string activity extensions; entries that fail to parse are skipped
                val manifestUrls = resourceDb.schoolDb.getActivityExtensionDao().findAllByActivityContextUids(
                    activityContextUid = resourceDb.uidNumberMapper(summaryRow.activityId),
                    extensionId = resourceDb.uidNumberMapper("https://id.openeel.org/extensions/activity/webpub-manifest-link"),
                ).mapNotNull {
                    try {
                        // The stored value is a JSON string literal; decoding it as a primitive
                        // strips the quotes, and a JSON null gives null content.
                        val manifestUrlStr = resourceDb.json.decodeFromString(
                            JsonPrimitive.serializer(), it.aeeJson
                        ).contentOrNull

                        if(manifestUrlStr != null) {
                            Url(manifestUrlStr)
                        }else {
                            null
                        }
                    }catch(e: Throwable) {
                        // A decode error or a URL that the Url constructor rejects drops only that
                        // entry; the other links are kept.
                        null
                    }
                }

                // The deadline is also stored JSON-encoded; it is parsed as an ISO instant, so a
                // null column, a JSON null or a bad format all give no deadline.
                val deadline: Instant? = try {
                    summaryRow.deadlineStr?.let {
                        resourceDb.json.decodeFromString(JsonPrimitive.serializer(), it)
                            .contentOrNull?.let { deadlineStrVal ->
                                Instant.parse(deadlineStrVal)
                            }
                    }
                }catch(e: Throwable) {
                    Napier.w("Exception decoding deadline string", e)
                    null
                }

                // A missing title becomes an empty string, and latestStatement is set to the
                // current time when this runs, not taken from the row.
                AssignmentSummary(
                    activityId = summaryRow.activityId,
                    title = summaryRow.title ?: "",
                    actor = ActorEntities(summaryRow.actorEntity).toModel(true),
                    latestStatement = Clock.System.now(),
                    deadlineDate = deadline,
                    numCompleted = summaryRow.numCompleted,
                    numTotal = summaryRow.numTotal,
                    manifestUrls = manifestUrls,
                    averageScore = summaryRow.averageScoreScaled
                )
            }

            downstream.emit(
                DataReadyState(data = destination) as T
            )
        }
    }
}
