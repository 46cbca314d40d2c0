/*
 * Holds one row of the summary query, one per activity and actor, with the actor's columns
 * embedded by Room.
 */
package world.respect.datalayer.db.school.xapi.composites

import androidx.room.Embedded
import world.respect.datalayer.db.school.xapi.entities.XapiActorEntity

data class XapiSummaryResultRow(
    val activityId: String,
    val title: String?,
    @Embedded val actorEntity: XapiActorEntity,
    val deadlineStr: String?,
    val numCompleted: Int,
    val numTotal: Int,
    val averageScoreScaled: Float?,
)
