/*
 * A subscription on a RealChannel; cancel sets a volatile flag that other threads can see.
 */
package core

class SubscriptionItem(val owner: RealChannel) {
    @Volatile var cancelled = false

    fun cancel() {
        cancelled = true
    }
}
