package rpc

/** Keyed values; the map given is an identity map, so keys match by reference. */
class Attributes(val data: Map<Any?, Any?>) {
    override fun toString() = data.toString()
}
