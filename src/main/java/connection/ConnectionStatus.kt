package connection

/** Outcome of a service connection attempt. */
class ConnectionStatus(private val success: Boolean) {
    fun isSuccess(): Boolean = success
}
