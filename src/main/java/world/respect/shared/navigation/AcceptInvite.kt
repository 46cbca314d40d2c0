/*
 * Navigation route for accepting an invite code at a school. The school address is serialized as a
 * string and rebuilt as a Url.
 */
package world.respect.shared.navigation

import io.ktor.http.Url
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class AcceptInvite(
    val schoolUrlStr: String,
    val code: String,
    val canGoBack: Boolean = true,
    val personGuid : String? = null,
) : RespectAppRoute {

    /**
     * Only schoolUrlStr is serialized, so this parse runs on every construction, including
     * deserialization.
     */
    @Transient
    val schoolUrl = Url(schoolUrlStr)

    companion object {

        fun create(schoolUrl: Url, code: String, canGoBack: Boolean = true, guid : String? = null): AcceptInvite {
            return AcceptInvite(
                schoolUrlStr = schoolUrl.toString(),
                code = code,
                canGoBack = canGoBack,
                personGuid = guid
            )
        }
    }
}
