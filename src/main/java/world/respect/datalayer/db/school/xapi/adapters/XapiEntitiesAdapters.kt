/*
 * Turns an xAPI activity into the row sets stored for it: one activity row, one row per
 * interaction component, one per language-map value and one per extension. All of them are keyed
 * by the activity's mapped uid, the same uid the statement store uses for statementActivityUid, so
 * the summary joins line up.
 */
package world.respect.datalayer.db.school.xapi.adapters

import kotlin.time.Instant
import kotlinx.serialization.json.*
import world.respect.datalayer.db.school.xapi.entities.*
import world.respect.lib.xapi.model.*

class XapiActivityEntities(
    val activityEntity: XapiActivityEntity,
    val activityInteractionEntities: List<XapiActivityInteractionEntity>,
    val activityLangMapEntries: List<XapiActivityLangMapEntry>,
    val activityExtensionEntities: List<XapiActivityExtensionEntity>,
)

fun XapiActivity.toEntities(uidNumberMapper: (String) -> Long, json: Json, timestamp: Instant): XapiActivityEntities? {
    // An activity without a definition yields no rows at all, not even the activity row.
    val definition = definition ?: return null
    val uid = uidNumberMapper(id)
    val millis = timestamp.toEpochMilliseconds()
    val components = definition.components.orEmpty()
    // For definition.name {"en": "Quiz"}, this gives one row with property "name", a null
    // interaction id and the key hash of the mapped string "name/null/en".
    fun langMapEntries(property: String, interactionId: String?, langMap: Map<String, String>?) = langMap.orEmpty().map { (langCode, value) ->
        val keyHash = XapiActivityLangMapEntry.keyHashFor(uidNumberMapper, property, interactionId, langCode)
        XapiActivityLangMapEntry(uid, keyHash, property, interactionId, langCode, value, millis)
    }
    // Both timestamps of the activity row are the statement's time. Extension values are stored as
    // their JSON text, so a string deadline keeps its surrounding quotes.
    return XapiActivityEntities(
        XapiActivityEntity(uid, id, definition.type, timestamp, timestamp),
        components.flatMap { (property, list) -> list.map { XapiActivityInteractionEntity(uid, property, it.id) } },
        langMapEntries("name", null, definition.name) + langMapEntries("description", null, definition.description) +
            components.flatMap { (property, list) -> list.flatMap { langMapEntries(property, it.id, it.description) } },
        definition.extensions.orEmpty().map { (iri, value) ->
            XapiActivityExtensionEntity(uid, uidNumberMapper(iri), json.encodeToString(JsonElement.serializer(), value), millis)
        },
    )
}

class ActorEntities(val actorEntity: XapiActorEntity)

/** exact: xAPI's "exact" format keeps the name; its "ids" format keeps only the identifier. */
fun ActorEntities.toModel(exact: Boolean) = XapiActor(actorEntity.actorName.takeIf { exact }, actorEntity.actorMbox)
