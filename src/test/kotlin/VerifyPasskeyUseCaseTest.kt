import io.ktor.http.Url
import kotlin.test.*
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import stubs.PasskeyServerStandIn

class VerifyPasskeyUseCaseTest {
    private val server = PasskeyServerStandIn("example.org", setOf("known"))
    private val verifyPasskey = newVerifyPasskeyUseCase()

    @AfterTest
    fun close() = server.close()

    @Test
    fun knownCredentialIsVerified() = runBlocking {
        assertTrue(verifyPasskey(passkeyAssertion("known"), server.schoolUrl, "example.org").isVerified)
    }

    @Test
    fun unknownCredentialOrMissingEndpointThrows() = runBlocking {
        val error = assertFailsWith<Exception> { verifyPasskey(passkeyAssertion("unknown"), server.schoolUrl, "example.org") }
        assertEquals("Account not found", error.message)
        assertFailsWith<SerializationException> { verifyPasskey(passkeyAssertion("known"), Url("${server.schoolUrl}x/"), "example.org") }
    }
}
