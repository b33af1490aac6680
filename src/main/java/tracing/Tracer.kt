package tracing

/** Task tracing; this build traces nothing. */
object Tracer {
    val impl: Any = this

    fun startTask() {}
}
