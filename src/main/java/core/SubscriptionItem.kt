package core

class SubscriptionItem(val owner: ServerHolder2) {
    @Volatile var cancelled = false

    fun cancel() {
        cancelled = true
    }
}
