/*
 * Builds a one-element list, or a new ArrayList that copies a collection's elements.
 */
package collections

object ListFactory {
    fun of(element: Any?): List<Any?> = listOf(element)

    fun copyOf(list: Collection<*>): List<Any?> = ArrayList(list)
}
