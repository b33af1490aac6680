package plugin.task

import com.google.firebase.auth.FirebaseAuthException
import java.util.concurrent.ExecutionException

data class AuthError(val code: String, val message: String?)

object AuthErrors {
    fun noUser() = AuthError("NO_CURRENT_USER", "No user currently signed in.")

    /** The auth code and message of [e], or of the failure a Tasks.await wrapped in it. */
    fun fromException(e: Exception): AuthError {
        val cause = (e as? ExecutionException)?.cause ?: e
        return AuthError((cause as? FirebaseAuthException)?.errorCode ?: "UNKNOWN", cause.message)
    }
}
