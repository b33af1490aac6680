package callback

// Keeps the value the pending result was completed with.
class ResultHandler {
    var completed = false
    var value: Any? = null

    fun complete(value: Any?) {
        completed = true
        this.value = value
    }
}
