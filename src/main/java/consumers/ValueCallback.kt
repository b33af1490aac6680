/*
 * Declares a callback that takes one value, which may be null.
 */
package consumers

interface ValueCallback {
    fun accept(value: Any?)
}
