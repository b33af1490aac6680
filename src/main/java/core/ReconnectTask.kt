package core

import rpc.ConnectivityState

/** Kind 0: after the backoff, connects again from the first address. */
class ReconnectTask(val owner: InternalSubchannel, val kind: Int) : Runnable {
    override fun run() {
        owner.reconnectTask = null
        InternalSubchannel.setState(owner, ConnectivityState.CONNECTING)
        InternalSubchannel.startNewTransport(owner)
    }
}
