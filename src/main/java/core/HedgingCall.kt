/*
 * Tracks a hedged call: its state, the handle of the next scheduled hedge and the substreams
 * drained so far. canHedge and createSubstream allow a new attempt only while the state is not
 * finalized and its index is below maxAttempts. Because state is an immutable HedgingState,
 * updates replace it, for example through withAttempt.
 */
package core

import camera.messages.StateHolder
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

/** A hedged call: up to [HedgingPolicy.maxAttempts] substreams, started [HedgingPolicy.hedgingDelayNanos] apart. */
class HedgingCall(
    val hedgingPolicy: HedgingPolicy,
    val throttle: Throttle?,
    val scheduledExecutor: ScheduledExecutorService,
    val callExecutor: Executor,
    val masterListener: ServerListener,
) {
    class HedgingPolicy(val maxAttempts: Int, val hedgingDelayNanos: Long)

    class Throttle(val threshold: Int, tokens: Int) {
        val tokenCount = AtomicInteger(tokens)
    }

    val lock = Any()
    /**
     * Starts with no attempts and index 0, so the first substream gets index 0.
     */
    var state = HedgingState(emptyList(), null, null, null, false, false, false, 0)
    var scheduledHedging: StateHolder? = null
    val drained = mutableListOf<HedgingEvent>()

    fun canHedge(s: HedgingState) = !s.finalized && s.index < hedgingPolicy.maxAttempts

    /**
     * With maxAttempts 3, indices 0 to 2 give a HedgingEvent and index 3 gives null.
     */
    fun createSubstream(index: Int, flag: Boolean) =
        if (!state.finalized && index < hedgingPolicy.maxAttempts) HedgingEvent(index) else null

    fun drain(event: HedgingEvent) {
        drained += event
    }
}
