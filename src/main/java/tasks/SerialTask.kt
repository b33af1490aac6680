package tasks

import app.dispatch2.TaskDispatcher
import core.InternalSubchannel
import core.ServiceConfigMonitor
import core.SubscriptionItem
import rpc.Status

/** Runs step [kind] on [target]. */
class SerialTask(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The transport parked by an address change is shut down when its grace period ends.
            9 -> {
                val sub = (target as TaskDispatcher).argument as InternalSubchannel
                sub.closingStatusHandler?.shutdown(Status.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"))
                sub.closingStatusHandler = null
                sub.closingTransport = null
            }
            // A started subscription leaves the pending set; the last one releases the channel.
            11 -> {
                val channel = (target as SubscriptionItem).owner.channel
                val set = channel.pendingSet ?: return
                set.remove(target)
                if (set.isEmpty()) {
                    channel.pendingSet = null
                    channel.serializer.register(channel.listenerKey, false)
                }
            }
            16 -> (target as ServiceConfigMonitor).accepted = false
        }
    }
}
