/*
 * Serializable navigation route that stores the school address as a string, with an optional
 * person guid, and exposes it parsed as a Url.
 */
package world.respect.shared.navigation

import io.ktor.http.Url
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class EnterInviteCode(
    val schoolUrlStr: String,
    val personGuid: String? = null,
) : RespectAppRoute {

    /**
     * Left out of serialization, so it is parsed again from schoolUrlStr each time the route is
     * decoded.
     */
    @Transient
    val schoolUrl  = Url(schoolUrlStr)
    companion object {
        fun create(schoolUrl: Url, guid: String? = null) : EnterInviteCode {
            return EnterInviteCode(schoolUrl.toString(), guid)
        }
    }
}
