/*
 * An unchecked exception carrying a channel error's code, message and details.
 */
package pigeon

class PigeonError(val code: String, override val message: String, val details: Any?) : RuntimeException(message)
