package firestoreutils

import com.google.firebase.firestore.FirebaseFirestoreException
import firestoreplugin.FirestoreReply
import java.util.concurrent.ExecutionException

object ErrorHandler {
    /** Sends [code, message, null] for [e] (unwrapped from Tasks.await); the code is Firestore's, e.g. "not-found", else "unknown". */
    fun handle(reply: FirestoreReply, e: Exception) {
        val cause = (e as? ExecutionException)?.cause ?: e
        val code = (cause as? FirebaseFirestoreException)?.code?.name?.lowercase()?.replace('_', '-') ?: "unknown"
        reply.channelReply.reply(listOf(code, cause.message, null))
    }
}
