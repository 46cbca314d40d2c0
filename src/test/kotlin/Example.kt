import androidx.room.Room
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.Url
import io.ktor.serialization.kotlinx.json.json
import kotlin.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.jetbrains.compose.resources.getString
import stubs.*
import world.respect.credentials.passkey.model.*
import world.respect.datalayer.db.school.SchoolDatabase
import world.respect.datalayer.db.school.xapi.*
import world.respect.lib.xapi.model.*
import world.respect.shared.domain.account.passkey.VerifyPasskeyUseCase
import world.respect.shared.generated.resources.*
import world.respect.shared.navigation.AcceptInvite

const val MANIFEST_LINK_IRI = "https://id.openeel.org/extensions/activity/webpub-manifest-link"

/**
 * Each call opens a fresh in-memory database, so callers never see each other's rows.
 */
fun newXapiStatementsResourceDb() = XapiStatementsResourceDb(
    Room.inMemoryDatabaseBuilder<SchoolDatabase>().setDriver(JdbcSQLiteDriver()).build(), ::fnv1aUidNumberMapper, Json)

/**
 * The statement id joins hour, actor and activity, as in "10Anaquiz", and the hour also sets the
 * timestamp on a fixed day. Extension values are JSON text, so a string value needs its own
 * quotes.
 */
fun statement(hour: Int, actor: String, activityId: String, result: XapiResult? = null, name: String = "Quiz", type: String? = null,
    vararg extensions: Pair<String, String>) = XapiStatement("$hour$actor$activityId", XapiActor(actor, "mailto:$actor"),
    XapiActivity(activityId, XapiActivityDefinition(mapOf("en" to name), type = type, extensions = extensions.takeIf { it.isNotEmpty() }
        ?.associate { (iri, json) -> iri to Json.parseToJsonElement(json) })), result, Instant.parse("2026-12-01T$hour:00:00Z"))

/**
 * The credential id is sent as both id and rawId, with fixed placeholder client data and
 * signature.
 */
suspend fun verifyPasskey(id: String, schoolUrl: Url) = VerifyPasskeyUseCase(HttpClient(CIO) { install(ContentNegotiation) { json() } }, Json)(
    AuthenticationResponseJSON(id, id, AuthenticatorAssertionResponseJSON("client", "authenticator", "sig")), schoolUrl, "example.org")

fun main() = runBlocking {
    val xapi = newXapiStatementsResourceDb()
    // Ana's quiz statements give 1 of 2 completed and an average near 0.7. Ben's reading result
    // has no score, so its averageScoreScaled is null.
    xapi.store(listOf(statement(10, "Ana", "quiz", XapiResult(true, XapiScore(0.9f)), extensions = arrayOf(
        DEADLINE_EXTENSION_IRI to "\"2027-01-31T17:00:00Z\"", MANIFEST_LINK_IRI to "\"https://example.org/m.json\"")),
        statement(11, "Ana", "quiz", XapiResult(false, XapiScore(0.5f))), statement(11, "Ben", "quiz", XapiResult(true, XapiScore(0.7f))),
        statement(12, "Ben", "reading", XapiResult(true, null), "Reading")))
    xapi.listAssignmentSummaries().first().data.forEach(::println)

    PasskeyServerStandIn("example.org", setOf("known")).use { server ->
        for (id in listOf("known", "unknown")) println(runCatching { verifyPasskey(id, server.schoolUrl) })
    }

    for (key in listOf("your_name_label", "your_note")) println(getString(Res.allStringResources.getValue(key)))

    val route = Json.encodeToString(AcceptInvite.create(Url("https://school.example.org/"), "123456"))
    println("$route -> " + Json.decodeFromString<AcceptInvite>(route).schoolUrl)
}
