package results

/** Receives one reply: a success value or an error. */
class ResultHolder {
    var result: Result<Any?>? = null
}
