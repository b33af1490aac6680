package transport

/** Tracks which owners use a transport; it is in use while any owner is. */
class InUseTracker {
    private val owners = HashSet<Any>()

    val isInUse: Boolean get() = owners.isNotEmpty()

    fun update(owner: Any, inUse: Boolean) { if (inUse) owners.add(owner) else owners.remove(owner) }
}
