package app.dispatch

/** Runnables waiting to run one at a time; a non-null [current] means the queue is busy. */
class TaskQueue {
    val pending: MutableList<Any?> = ArrayList()
    var current: Any? = null
    var active = true

    fun isActive(): Boolean = active
}
