package results

object ResultUtils {
    fun succeed(value: Void?, holder: ResultHolder) { holder.result = Result.success(value) }

    fun fail(holder: ResultHolder, e: Throwable) { holder.result = Result.failure(e) }
}
