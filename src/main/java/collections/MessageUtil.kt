/*
 * Maps each list item through a ResultCallback into a new list, keeping their order.
 */
package collections

import callbacks.ResultCallback

object MessageUtil {
    fun transform(items: List<*>, fn: ResultCallback): List<Any?> = items.map { fn.apply(it) }
}
