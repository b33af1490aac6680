/*
 * Declares an empty interface for error callbacks, with no members.
 */
package callbacks

interface ErrorCallback
