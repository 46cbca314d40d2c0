// Stand-in for the school server's passkey sign-in: it checks no signature, only the credential id and rpId.
package stubs

import com.sun.net.httpserver.HttpServer
import io.ktor.http.Url
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import world.respect.credentials.passkey.model.*

class PasskeyServerStandIn(rpId: String, knownCredentialIds: Set<String>) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val schoolUrl get() = Url("http://127.0.0.1:${server.address.port}/school/")

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val (status, body) = if (uri.path == "/school/api/passkey/verifypasskey" && exchange.requestMethod == "POST") {
                val assertion = Json.decodeFromString<AuthenticationResponseJSON>(exchange.requestBody.reader().readText())
                200 to Json.encodeToString(PasskeyVerifyResult(assertion.id in knownCredentialIds && uri.query == "rpId=$rpId"))
            } else 404 to "Not found"
            exchange.sendResponseHeaders(status, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
