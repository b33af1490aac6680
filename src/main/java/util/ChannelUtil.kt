package util

import pigeon.PigeonError

object ChannelUtil {
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    fun createFailure(error: Throwable): Result<Unit> = Result.failure(error)

    // channel and channelName only name the channel; the failure carries code, message and details.
    fun createConnectionError(channel: String, channelName: String, code: String, message: String, details: String): Result<Unit> =
        Result.failure(PigeonError(code, message, details))
}
