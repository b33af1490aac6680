package common

/** Keeps the last value handed to it. */
class Receiver<T> {
    var value: T? = null
        private set

    fun accept(value: T) {
        this.value = value
    }
}
