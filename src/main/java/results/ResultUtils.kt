/*
 * Stores a success or failure Result in a ResultHolder, replacing any earlier one.
 */
package results

object ResultUtils {
    fun succeed(value: Any?, holder: ResultHolder) { holder.result = Result.success(value) }

    fun fail(holder: ResultHolder, e: Throwable) { holder.result = Result.failure(e) }
}
