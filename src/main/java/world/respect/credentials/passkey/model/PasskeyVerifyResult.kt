package world.respect.credentials.passkey.model

import kotlinx.serialization.Serializable

@Serializable
data class PasskeyVerifyResult(val isVerified: Boolean)
