package fido

import com.google.android.gms.tasks.TaskCompletionSource

/** Result callback for a FIDO service call: completes the task with the service's answer. */
class FidoCallback(private val source: TaskCompletionSource<*>) {
    @Suppress("UNCHECKED_CAST")
    fun onResult(result: Any?) { (source as TaskCompletionSource<Any?>).setResult(result) }
}
