package binder

import app.dispatch2.TaskHolder
import remote.RpcError
import java.util.concurrent.Executor

/** Connection to a bound service: requests wait in [queued] until connected, then in [pendingRequests]. */
class ServiceConnector(val owner: Owner) {
    class Owner(val executor: Executor)

    var service: TaskHolder? = null
    var state = 0
    var failure: String? = null
    val queued = ArrayDeque<PendingRequest>()
    val pendingRequests = HashMap<Int, PendingRequest>()

    // Fails every waiting request; the state is left as it is.
    fun fail(message: String?) {
        failure = message
        (queued + pendingRequests.values).forEach { it.fail(RpcError(message, null)) }
        queued.clear()
        pendingRequests.clear()
    }

    // Releases the service once nothing is waiting any more.
    fun cleanup() {
        if (queued.isEmpty() && pendingRequests.isEmpty()) {
            service = null
            state = 0
        }
    }
}
