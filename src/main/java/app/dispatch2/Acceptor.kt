package app.dispatch2

/** Takes the value that a kind-1 [TaskDispatcher] hands on. */
fun interface Acceptor {
    fun accept(value: Any?)
}
