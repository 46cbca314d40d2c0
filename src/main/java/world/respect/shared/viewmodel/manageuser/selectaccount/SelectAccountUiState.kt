/*
 * Immutable state holding a list of session-person pairs, empty by default.
 */
package world.respect.shared.viewmodel.manageuser.selectaccount

import world.respect.shared.domain.account.RespectSessionAndPerson

data class SelectAccountUiState(
    val accounts: List<RespectSessionAndPerson> = emptyList(),
)
