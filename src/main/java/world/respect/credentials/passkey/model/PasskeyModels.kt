/*
 * Serializable JSON shapes for passkey sign-in: the assertion a client posts, whose type defaults
 * to "public-key", and the server's yes-or-no verification answer.
 */
package world.respect.credentials.passkey.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthenticationResponseJSON(val id: String, val rawId: String, val response: AuthenticatorAssertionResponseJSON, val type: String = "public-key")

@Serializable
data class AuthenticatorAssertionResponseJSON(val clientDataJSON: String, val authenticatorData: String, val signature: String)

@Serializable
data class PasskeyVerifyResult(val isVerified: Boolean)
