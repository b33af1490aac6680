/*
 * Receives an outcome: onSuccess with the value, or onFailure with the throwable.
 */
package callbacks

interface FutureListener {
    fun onSuccess(o: Any?)

    fun onFailure(e: Throwable)
}
