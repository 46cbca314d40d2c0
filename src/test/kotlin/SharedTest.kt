import io.ktor.http.Url
import kotlin.test.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.jetbrains.compose.resources.getString
import stubs.PasskeyServerStandIn
import world.respect.datalayer.db.school.xapi.*
import world.respect.lib.xapi.model.*
import world.respect.shared.generated.resources.*
import world.respect.shared.navigation.*

class SharedTest {
    private val xapi = newXapiStatementsResourceDb()

    @Test
    fun storesActivityRowAndExtensionsFromLaterStatements() = runBlocking {
        suspend fun store(hour: Int, type: String, vararg extensions: Pair<String, String>): String? {
            xapi.store(listOf(statement(hour, "Ana", "quiz", type = type, extensions = extensions)))
            return xapi.schoolDb.getActivityEntityDao().findByUidAsync(fnv1aUidNumberMapper("quiz"))?.actType
        }
        // The hour-11 statement sets the type to "first" and the hour-12 one replaces it with
        // "later". The hour-10 one is older than what is stored, so the type is expected to stay
        // "later".
        assertEquals("first", store(11, "first", MANIFEST_LINK_IRI to "\"https://1\"", DEADLINE_EXTENSION_IRI to "\"2027-01-01T00:00:00Z\""))
        assertEquals("later", store(12, "later", MANIFEST_LINK_IRI to "\"https://2\""))
        assertEquals("later", store(10, "earlier", MANIFEST_LINK_IRI to "\"https://0\""))
        // Expects the manifest from the newest statement and no deadline, because that statement
        // carried only a manifest extension.
        assertEquals("[https://2] null", xapi.listAssignmentSummaries().first().data.single().run { "$manifestUrls $deadlineDate" })
    }

    @Test
    fun listsSummariesAgainAfterEachWrite() = runBlocking {
        // produceIn starts collecting in the runBlocking scope, and the first value arrives before
        // any write, as an empty list.
        val states = xapi.listAssignmentSummaries().produceIn(this)
        assertEquals(listOf(), states.receive().data)
        xapi.store(listOf(statement(10, "Ana", "quiz", XapiResult(true, XapiScore(0.8f)), "Old"),
            statement(11, "Ana", "quiz", XapiResult(false, XapiScore(0.4f)), extensions = arrayOf(MANIFEST_LINK_IRI to "\"https://m.json\"", DEADLINE_EXTENSION_IRI to "\"2027-01-01T00:00:00Z\"")),
            statement(10, "Ben", "reading", name = "Reading", extensions = arrayOf(MANIFEST_LINK_IRI to "{}", DEADLINE_EXTENSION_IRI to "\"soon\""))))
        // Ana has one completed of two, an average of (0.8 + 0.4) / 2 = 0.6, and the title of the
        // later statement. Ben has no result, so 0/1 and a null average, and his "{}" manifest and
        // "soon" deadline are expected to give an empty list and null.
        assertEquals(listOf("Quiz Ana 1/2 0.6 [https://m.json] 2027-01-01T00:00:00Z", "Reading Ben 0/1 null [] null"), states.receive().data.map {
            "${it.title} ${it.actor.name} ${it.numCompleted}/${it.numTotal} ${it.averageScore} ${it.manifestUrls} ${it.deadlineDate}"
        }.sorted())
        // Without this, the collecting coroutine never ends and runBlocking would wait for it
        // forever.
        states.cancel()
    }

    @Test
    fun verifiesKnownPasskeyOnly() = runBlocking<Unit> {
        PasskeyServerStandIn("example.org", setOf("known")).use { server ->
            assertTrue(verifyPasskey("known", server.schoolUrl).isVerified)
            assertEquals("Account not found", assertFailsWith<Exception> { verifyPasskey("unknown", server.schoolUrl) }.message)
            assertFailsWith<SerializationException> { verifyPasskey("known", Url("${server.schoolUrl}x/")) }
        }
    }

    @Test
    fun looksUpStringsByKey() = runBlocking {
        assertEquals(listOf("Years", "Your note: anything others should know"),
            listOf("years", "your_note").map { getString(Res.allStringResources.getValue(it)) })
    }

    @Test
    fun routesKeepTheirArgumentsThroughJson() {
        val url = Url("https://school.example.org/")
        val invite = Json.decodeFromString<AcceptInvite>(Json.encodeToString(AcceptInvite.create(url, "123", false, "guid")))
        assertEquals(listOf(url, "123", false, "guid"), invite.run { listOf(schoolUrl, code, canGoBack, personGuid) })
        val code = Json.decodeFromString<EnterInviteCode>(Json.encodeToString(EnterInviteCode.create(url, "guid")))
        assertEquals(listOf(url, "guid"), listOf(code.schoolUrl, code.personGuid))
        assertEquals(AccountList("123"), Json.decodeFromString<AccountList>(Json.encodeToString(AccountList("123"))))
    }
}
