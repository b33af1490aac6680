package camerax

/** Pushes its current [state] to [listener]. */
class StateNotifier(var state: Any?, private val listener: (Any?) -> Unit) {
    fun notifyState() = listener(state)
}
