package core

import rpc.Status

/** One hedged attempt and its [stream]. */
class HedgingEvent(val index: Int) {
    val stream = Stream()

    /** Keeps the listener the stream was killed with and the status it was closed with. */
    class Stream {
        var listener: Any? = null
        var closeStatus: Status? = null

        fun kill(listener: Any?) {
            this.listener = listener
        }

        fun close(status: Status) {
            closeStatus = status
        }
    }
}
