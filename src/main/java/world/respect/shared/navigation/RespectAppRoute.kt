/*
 * Declares a marker interface with no members to implement.
 */
package world.respect.shared.navigation

interface RespectAppRoute
