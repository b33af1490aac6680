/*
 * Throws IllegalArgumentException through require when the given expression is false.
 */
package checks

object Checks {
    fun checkArgument(expression: Boolean) = require(expression)
}
