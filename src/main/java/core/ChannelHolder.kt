package core

import app.dispatch2.TaskDispatcher
import rpc.Status

/** The balancer [helper] and resolver [version] that a name-resolution result is meant for. */
class ChannelHolder(val channel: ManagedChannelImpl, val helper: LbHelper, val version: Any) {
    // A bad service config is handled as a name-resolution error.
    fun fail(error: Status) = TaskDispatcher(21, error, this).run()
}
