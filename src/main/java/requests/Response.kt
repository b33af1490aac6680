/*
 * An enum with a single constant, NONE.
 */
package requests

enum class Response { NONE }
