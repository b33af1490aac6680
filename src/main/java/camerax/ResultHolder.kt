package camerax

/** Holds one outcome: a value or an error. */
class ResultHolder {
    var value: Any? = null
    var error: Throwable? = null
    var isDone = false
}
