// Stand-in for Firestore's AsyncQueue helpers: b runs a task and frees a waiting thread, c runs a callable on an executor into a TaskCompletionSource.
package com.google.firebase.firestore.util

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

object AsyncQueue {
    @JvmStatic fun b(task: Runnable, failures: Array<Throwable?>, done: Semaphore) {
        try {
            task.run()
        } catch (t: Throwable) {
            failures[0] = t
        } finally {
            done.release()
        }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun c(callable: Callable<*>, executor: Executor, tcs: TaskCompletionSource<*>) = executor.execute {
        try {
            (tcs as TaskCompletionSource<Any?>).setResult(callable.call())
        } catch (e: Exception) {
            tcs.setException(e)
        }
    }
}
