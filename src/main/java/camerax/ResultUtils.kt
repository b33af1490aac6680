package camerax

object ResultUtils {
    fun success(value: Any?, holder: ResultHolder) {
        holder.value = value
        holder.isDone = true
    }

    fun failure(holder: ResultHolder, error: Throwable) {
        holder.error = error
        holder.isDone = true
    }
}
