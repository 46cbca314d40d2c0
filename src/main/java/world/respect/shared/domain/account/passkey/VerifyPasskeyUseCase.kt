/*
 * Posts a passkey authentication response to a school's server and returns the decoded
 * verification result, throwing when the server does not report it verified. The injected Json
 * decodes the reply text read from the injected HttpClient.
 */
package world.respect.shared.domain.account.passkey

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import world.respect.credentials.passkey.model.AuthenticationResponseJSON
import world.respect.credentials.passkey.model.PasskeyVerifyResult
import world.respect.libutil.ext.appendEndpointSegments

class VerifyPasskeyUseCase(
    private val httpClient: HttpClient,
    private val json: Json
) {

    suspend operator fun invoke(
        authenticationResponseJSON: AuthenticationResponseJSON,
        schoolUrl: Url,
        rpId : String
    ): PasskeyVerifyResult {
        val endpointUrl = schoolUrl.appendEndpointSegments("api/passkey/verifypasskey")
        val res = httpClient.request(endpointUrl) {
            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            setBody(authenticationResponseJSON)
            // The relying party id goes in the query string, while the authentication response is
            // the JSON body.
            parameter("rpId", rpId)
        }
        // The body is read whatever the HTTP status, so a non-JSON error reply fails in
        // decodeFromString with a serialization exception.
        val body = res.bodyAsText()
        Napier.d { "passkeyres : $body" }
        val passkeyVerifyResult = json.decodeFromString<PasskeyVerifyResult>(body)
        // A reply with isVerified false becomes a plain Exception with the message "Account not
        // found".
        return if (passkeyVerifyResult.isVerified){
             passkeyVerifyResult
        }else{
            throw Exception("Account not found")
        }
    }
}
