package core

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/** Runs its tasks one at a time, in order, on the thread that drains it. */
class SyncContext : Executor {
    private val queue = ConcurrentLinkedQueue<Runnable>()
    private val drainer = AtomicReference<Thread?>()

    override fun execute(task: Runnable) {
        queue.add(task)
        drain()
    }

    /** Runs the queued tasks here unless another thread is already running them. */
    fun drain() {
        while (queue.isNotEmpty() && drainer.compareAndSet(null, Thread.currentThread())) {
            try {
                while (true) (queue.poll() ?: break).run()
            } finally {
                drainer.set(null)
            }
        }
    }

    fun checkInContext() = check(drainer.get() === Thread.currentThread()) { "Not called from the SyncContext" }

    /** Runs [task] in this context after the delay, unless the returned handle is shut down first. */
    fun schedule(task: Runnable, delay: Long, unit: TimeUnit, exec: ScheduledExecutorService): Handle {
        val handle = Handle(task)
        handle.future = exec.schedule(Runnable { execute(handle) }, delay, unit)
        return handle
    }

    class Handle(val task: Runnable) : Runnable {
        @Volatile var cancelled = false
        var future: ScheduledFuture<*>? = null

        override fun run() {
            if (!cancelled) task.run()
        }

        fun shutdownNow() {
            cancelled = true
            future?.cancel(false)
        }
    }
}
