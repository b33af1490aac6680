package listutils

/** A read-only copy of a list; equal to any list with the same items in the same order. */
class FrozenList<E> private constructor(private val items: List<E>) : List<E> by items {
    override fun equals(other: Any?) = items == other
    override fun hashCode() = items.hashCode()
    override fun toString() = items.toString()

    companion object {
        fun <E> copyOf(items: Collection<E>) = FrozenList(ArrayList(items))
    }
}
