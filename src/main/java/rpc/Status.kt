package rpc

/** Outcome of an RPC operation: a code (0 = OK) and an optional description. */
class Status(val code: Int, val description: String? = null) {
    fun withDescription(d: String?) = Status(code, d)

    fun isOk() = code == 0

    override fun toString() = "Status{code=$code, description=$description}"

    companion object {
        @JvmField val OK = Status(0)
        @JvmField val CANCELLED = Status(1)
        @JvmField val LOCAL = Status(2)
        @JvmField val INTERNAL = Status(13)
        @JvmField val UNAVAILABLE = Status(14)
    }
}
