package world.respect.shared.navigation

import kotlinx.serialization.Serializable

/**
 * @param inviteCode - if the user is here as a result of accepting an invite
 */
@Serializable
data class AccountList(
    val inviteCode: String? = null
): RespectAppRoute
