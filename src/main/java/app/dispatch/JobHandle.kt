package app.dispatch

/** Starts a job; [holder] gives the queue it runs on, [key] the name it is registered under. */
class JobHandle(val onStart: Runnable, val holder: Lazy<TaskQueue>?, private val key: String?) {
    fun key() = key
}
