package analytics

import java.util.concurrent.CopyOnWriteArrayList

/** Listeners that get (eventId, event); once released, nothing more is delivered. */
class ListenerSet<T> {
    private val listeners = CopyOnWriteArrayList<(Int, T) -> Unit>()
    var released = false
        private set

    fun add(listener: (Int, T) -> Unit) {
        if (!released) listeners.add(listener)
    }

    fun send(eventId: Int, event: T) {
        if (!released) listeners.forEach { it(eventId, event) }
    }

    fun release() {
        released = true
        listeners.clear()
    }
}
