package camerax

object ResultUtils {
    fun success(value: Any?, holder: ResultHolder) { holder.result = Result.success(value) }

    fun failure(holder: ResultHolder, error: Throwable) { holder.result = Result.failure(error) }
}
