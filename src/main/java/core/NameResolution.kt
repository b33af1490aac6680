package core

import rpc.Status

/** A name resolution in flight; [calls] records what it was told, in order. */
class NameResolution {
    val calls = mutableListOf<List<Any?>>()
    val handler = Handler()

    fun finish(status: Status, flag: Boolean) {
        calls += listOf("finish", status, flag)
    }

    inner class Handler {
        fun cancel(code: Int, description: String?) {
            calls += listOf("cancel", code, description)
        }

        fun sendMessage(message: Any?) {
            calls += listOf("message", message)
        }
    }
}
