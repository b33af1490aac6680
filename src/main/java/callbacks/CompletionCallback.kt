/*
 * Declares an empty interface for completion callbacks, with no members.
 */
package callbacks

interface CompletionCallback
