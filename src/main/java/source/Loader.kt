package source

import upstream.LoadResult

/** Keeps the result of the last finished load. */
class Loader {
    var result: LoadResult? = null
        private set

    fun onLoad(result: LoadResult) {
        this.result = result
    }
}
