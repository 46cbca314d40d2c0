import kotlin.test.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking
import world.respect.datalayer.db.school.xapi.XapiStatementsResourceDb.Companion.DEADLINE_EXTENSION_IRI
import world.respect.datalayer.db.school.xapi.fnv1aUidNumberMapper
import world.respect.lib.xapi.model.*

class XapiStatementsResourceDbTest {
    private val xapi = newXapiStatementsResourceDb()

    private suspend fun store(hour: Int, type: String?, vararg extensions: Pair<String, String>) =
        xapi.store(listOf(statement(hour, "Ana", "quiz", type = type, extensions = extensions)))

    /** The quiz's stored type, and the JSON of its extensions a and b. */
    private suspend fun stored() = with(xapi.schoolDb) {
        "${getActivityEntityDao().findByUidAsync(fnv1aUidNumberMapper("quiz"))?.actType} " + listOf("a", "b").map { iri ->
            getActivityExtensionDao().findAllByActivityContextUids(fnv1aUidNumberMapper("quiz"), fnv1aUidNumberMapper(iri)).map { it.aeeJson }
        }
    }

    @Test
    fun storesStatementActivity() = runBlocking {
        store(10, "assessment", "a" to "1")
        assertEquals("assessment [[1], []]", stored())
    }

    @Test
    fun listsSummariesAgainAfterEachWrite() = runBlocking {
        xapi.store(listOf(statement(10, "Ana", "quiz", XapiResult(true, XapiScore(0.8f))),
            statement(11, "Ana", "quiz", XapiResult(false, XapiScore(0.4f)))))
        val states = xapi.listAssignmentSummaries().produceIn(this)
        val summary = states.receive().data.single()
        assertEquals(listOf("Quiz", "Ana", 1, 2, 0.6f), summary.run { listOf(title, actor.name, numCompleted, numTotal, averageScore) })
        xapi.store(listOf(statement(12, "Ana", "quiz")))
        assertEquals(3, states.receive().data.single().numTotal)
        states.cancel()
    }

    @Test
    fun earlierStatementReplacesActivityRowAndLaterOneExtensions() = runBlocking {
        store(11, "first", "a" to "1", "b" to "1")
        store(12, "later", "a" to "2")
        assertEquals("first [[2], []]", stored())
        store(10, "earlier", "a" to "0")
        assertEquals("earlier [[2], []]", stored())
    }

    @Test
    fun summaryTakesChangedNameAndSkipsMalformedManifestAndDeadline() = runBlocking {
        xapi.store(listOf(statement(10, "Ana", "quiz", name = "Old quiz"),
            statement(11, "Ana", "quiz", extensions = arrayOf(MANIFEST_LINK_IRI to "\"https://m.json\"", DEADLINE_EXTENSION_IRI to "\"2027-01-31T17:00:00Z\"")),
            statement(10, "Ana", "reading", extensions = arrayOf(MANIFEST_LINK_IRI to "{}", DEADLINE_EXTENSION_IRI to "\"soon\""))))
        assertEquals(listOf("Quiz [] null", "Quiz [https://m.json] 2027-01-31T17:00:00Z"),
            xapi.listAssignmentSummaries().first().data.map { "${it.title} ${it.manifestUrls} ${it.deadlineDate}" }.sorted())
    }
}
