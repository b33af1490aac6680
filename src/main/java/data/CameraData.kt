/*
 * Immutable pair of two values, compared and hashed by both through the data class.
 */
package data

data class CameraData(val first: Any?, val second: Any?)
