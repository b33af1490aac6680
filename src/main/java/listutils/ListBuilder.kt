/*
 * Collects items in order and builds a FrozenList copy, which later adds leave unchanged.
 */
package listutils

class ListBuilder<E> {
    private val items = ArrayList<E>()

    fun add(item: E) = apply { items.add(item) }
    fun build(): List<E> = FrozenList.copyOf(items)
}
