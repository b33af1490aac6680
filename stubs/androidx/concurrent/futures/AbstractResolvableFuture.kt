// Stand-in for concurrent-futures' AbstractResolvableFuture: only its static uninterruptible get.
package androidx.concurrent.futures

import java.util.concurrent.Future

abstract class AbstractResolvableFuture<V> {
    companion object {
        // Waits for the value through interrupts, then restores the interrupt flag.
        @JvmStatic fun <V> getUninterruptibly(future: Future<out V>): V {
            var interrupted = false
            try {
                while (true) {
                    try {
                        return future.get()
                    } catch (e: InterruptedException) {
                        interrupted = true
                    }
                }
            } finally {
                if (interrupted) Thread.currentThread().interrupt()
            }
        }
    }
}
