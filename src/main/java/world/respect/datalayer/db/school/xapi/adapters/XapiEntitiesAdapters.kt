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

/** Null when the activity has no definition to store. */
fun XapiActivity.toEntities(uidNumberMapper: (String) -> Long, json: Json, timestamp: Instant): XapiActivityEntities? {
    val definition = definition ?: return null
    val uid = uidNumberMapper(id)
    val millis = timestamp.toEpochMilliseconds()
    val components = with(definition) { mapOf("choices" to choices, "scale" to scale, "source" to source, "target" to target, "steps" to steps) }
    fun langMapEntries(property: String, interactionId: String?, langMap: Map<String, String>?) = langMap.orEmpty().map { (langCode, value) ->
        val keyHash = XapiActivityLangMapEntry.keyHashFor(uidNumberMapper, property, interactionId, langCode)
        XapiActivityLangMapEntry(uid, keyHash, property, interactionId, langCode, value, millis)
    }
    return XapiActivityEntities(
        XapiActivityEntity(uid, id, definition.type, definition.interactionType, timestamp, timestamp),
        components.flatMap { (property, list) -> list.orEmpty().map { XapiActivityInteractionEntity(uid, property, it.id) } },
        langMapEntries("name", null, definition.name) + langMapEntries("description", null, definition.description) +
            components.flatMap { (property, list) -> list.orEmpty().flatMap { langMapEntries(property, it.id, it.description) } },
        definition.extensions.orEmpty().map { (iri, value) ->
            XapiActivityExtensionEntity(uid, uidNumberMapper(iri), json.encodeToString(JsonElement.serializer(), value), millis)
        },
    )
}

class ActorEntities(val actorEntity: XapiActorEntity)

/** exact: xAPI's "exact" format, with the agent's name; else its "ids" format, the identifier only. */
fun ActorEntities.toModel(exact: Boolean) = XapiActor(actorEntity.actorName.takeIf { exact }, actorEntity.actorMbox)
