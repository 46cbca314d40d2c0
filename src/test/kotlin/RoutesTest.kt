import io.ktor.http.Url
import kotlin.test.*
import kotlinx.serialization.json.Json
import world.respect.shared.navigation.*

class RoutesTest {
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
