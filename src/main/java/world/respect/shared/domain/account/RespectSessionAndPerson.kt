/*
 * Declares an empty class with no properties or behavior here.
 */
package world.respect.shared.domain.account

class RespectSessionAndPerson
