package errors

import android.util.Log
import firestore.TaskReply

object ErrorReplies {
    /** Sends [code, message, details] for [e]. */
    fun sendError(reply: TaskReply, e: Exception) = reply.reply.reply(
        listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
    )
}
