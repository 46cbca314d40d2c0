/*
 * Wraps a loaded value; it carries no loading or error state.
 */
package world.respect.lib.dataloadstate

data class DataReadyState<T>(val data: T)
