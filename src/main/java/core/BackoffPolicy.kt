package core

import java.util.concurrent.TimeUnit

/** Reconnect delays without jitter: 1 s, then 1.6 times the previous one, at most 120 s. */
class BackoffPolicy {
    private var next = TimeUnit.SECONDS.toNanos(1)

    fun nextBackoffNanos(): Long {
        val current = next
        next = minOf((next * 1.6).toLong(), TimeUnit.SECONDS.toNanos(120))
        return current
    }
}
