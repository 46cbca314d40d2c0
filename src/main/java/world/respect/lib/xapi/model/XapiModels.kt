/*
 * Plain in-memory xAPI models used by the statement store, plus the assignment summary it emits
 * per activity and actor.
 */
package world.respect.lib.xapi.model

import io.ktor.http.Url
import kotlin.time.Instant
import kotlinx.serialization.json.JsonElement

/**
 * Statements with the same id map to the same stored row. The actor is identified by mbox alone,
 * not by name.
 */
data class XapiStatement(val id: String, val actor: XapiActor, val `object`: XapiActivity, val result: XapiResult?, val timestamp: Instant)

data class XapiActor(val name: String?, val mbox: String)

data class XapiResult(val completion: Boolean?, val score: XapiScore?)

data class XapiScore(val scaled: Float?)

data class XapiActivity(val id: String, val definition: XapiActivityDefinition?)

data class XapiActivityDefinition(
    val name: Map<String, String>? = null,
    val description: Map<String, String>? = null,
    val type: String? = null,
    /** xAPI's interaction component lists by name: choices, scale, source, target, steps. */
    val components: Map<String, List<XapiInteractionComponent>>? = null,
    val extensions: Map<String, JsonElement>? = null,
)

data class XapiInteractionComponent(val id: String, val description: Map<String, String>?)

data class AssignmentSummary(
    val activityId: String,
    val title: String,
    val actor: XapiActor,
    val latestStatement: Instant,
    val deadlineDate: Instant?,
    val numCompleted: Int,
    val numTotal: Int,
    val manifestUrls: List<Url>,
    val averageScore: Float?,
)
