/*
 * Pairs a state value of any type with the StateKey that names it.
 */
package pigeon

data class KeyedState(val state: Any?, val key: StateKey)
