/*
 * Reports an exception over the Firestore channel as a three-item error reply: class name, message
 * and details with the stack trace.
 */
package errors

import android.util.Log
import firestoreplugin.FirestoreReply

object ErrorReplies {
    /** Sends [code, message, details] for [e]. */
    fun sendError(reply: FirestoreReply, e: Exception) = reply.channelReply.reply(
        listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
    )
}
