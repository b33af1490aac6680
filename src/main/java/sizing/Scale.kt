/*
 * Two scaling modes, FILL and FIT, with no behavior attached.
 */
package sizing

enum class Scale { FILL, FIT }
