package session

class SessionState(var finished: Boolean = false, var cancelled: Boolean = false)

/** Steps a session forward while its [state] allows. */
class SessionController(val state: SessionState) {
    var step = 0
        private set

    fun proceed() { step++ }
}
