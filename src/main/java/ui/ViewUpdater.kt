package ui

/** Applies a view change when asked to. */
class ViewUpdater(private val change: Runnable) {
    fun update() = change.run()
}
