package emojitext

import text.EmojiMetadata
import java.util.concurrent.ThreadPoolExecutor

/** Hands a load's outcome to [callback], then shuts the load's [executor] down. */
class LoadCallback(private val callback: LoaderCallback, private val executor: ThreadPoolExecutor) {
    fun onLoaded(metadata: EmojiMetadata) {
        callback.onLoaded(metadata)
        executor.shutdown()
    }

    fun onFailed(t: Throwable) {
        callback.onFailed(t)
        executor.shutdown()
    }
}

interface LoaderCallback {
    fun onLoaded(metadata: EmojiMetadata)
    fun onFailed(t: Throwable)
}
