package core

import rpc.Status
import java.net.SocketAddress

/** A transport to one address; [shutdownStatus] is the status it was shut down with. */
class ManagedTransport(val address: SocketAddress) {
    var shutdownStatus: Status? = null

    fun shutdown(status: Status) {
        shutdownStatus = status
    }
}
