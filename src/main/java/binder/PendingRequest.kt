package binder

import com.google.android.gms.tasks.TaskCompletionSource
import remote.RpcError

/** A request sent to the bound service and awaiting its response in [result]. */
class PendingRequest(val id: Int) {
    val result = TaskCompletionSource<Any?>()

    fun fail(error: RpcError) = result.setException(error)
}
