package core

import rpc.ConnectivityState

/** The channel's balancer helper: publishes the balancing state and picker. */
class LbHelper(val channel: ManagedChannelImpl, policies: PolicyRegistry) {
    val autoBalancer = AutoBalancer(this, policies)
    var balancingState: ConnectivityState? = null
    var picker: Picker? = null

    fun updateBalancingState(state: ConnectivityState, picker: Picker) {
        balancingState = state
        this.picker = picker
    }
}
