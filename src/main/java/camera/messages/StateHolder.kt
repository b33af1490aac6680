package camera.messages

import java.util.concurrent.ScheduledFuture

/**
 * Either a transport-end notice ([owner] subchannel, [expected] transport) or a hedging handle
 * guarded by [lock], whose future is cancelled once the handle is [cancelled].
 */
class StateHolder(val lock: Any) {
    var owner: Any? = null
    var expected: Any? = null
    var cancelled = false
    var future: ScheduledFuture<*>? = null

    fun setFuture(f: ScheduledFuture<*>) = synchronized(lock) {
        if (cancelled) f.cancel(false) else future = f
    }
}
