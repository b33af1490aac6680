package core

import android.os.SystemClock
import rpc.ConnectivityState
import rpc.ConnectivityStateInfo
import rpc.EquivalentAddressGroup
import rpc.Status
import java.util.concurrent.ScheduledExecutorService

/** Connects to one of its address groups, trying the addresses in order. */
class InternalSubchannel(groups: List<EquivalentAddressGroup>, val scheduledExecutor: ScheduledExecutorService) {
    /** The address being tried: [group], then [index] within that group. */
    class Position(var addresses: List<*>) {
        var group = 0
        var index = 0

        fun reset() {
            group = 0
            index = 0
        }

        val current get() = (addresses[group] as EquivalentAddressGroup).addresses[index]
    }

    class Stopwatch {
        private var start = SystemClock.elapsedRealtimeNanos()

        fun reset() {
            start = SystemClock.elapsedRealtimeNanos()
        }

        fun elapsed() = SystemClock.elapsedRealtimeNanos() - start
    }

    val addressIndex = Position(groups)
    var lastAddresses: List<*> = groups
    var stateRef = ConnectivityStateInfo(ConnectivityState.IDLE, Status.OK)
    var activeTransport: ManagedTransport? = null
    var pendingTransport: ManagedTransport? = null
    // The transport parked after an address change, and the handle of its delayed shutdown.
    var closingStatusHandler: ManagedTransport? = null
    var closingTransport: SyncContext.Handle? = null
    val syncContext = SyncContext()
    var reconnectPolicy: BackoffPolicy? = null
    val connectingTimer = Stopwatch()
    val channelLogger = ChannelLogger()
    var reconnectTask: SyncContext.Handle? = null

    fun gotoState(info: ConnectivityStateInfo) {
        stateRef = info
    }

    companion object {
        @JvmStatic fun setState(sub: InternalSubchannel, state: ConnectivityState) =
            sub.gotoState(ConnectivityStateInfo(state, Status.OK))

        // Opens a transport to the address at the position; a pass from the first address restarts the timer.
        @JvmStatic fun startNewTransport(sub: InternalSubchannel) {
            val position = sub.addressIndex
            if (position.group == 0 && position.index == 0) sub.connectingTimer.reset()
            sub.pendingTransport = ManagedTransport(position.current)
        }

        @JvmStatic fun describeStatus(status: Status) = "${status.code}" + (status.description?.let { "($it)" } ?: "")
    }
}
