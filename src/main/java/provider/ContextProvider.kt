/*
 * Declares a single method that returns a context typed as Any.
 */
package provider

interface ContextProvider {
    fun getContext(): Any
}
