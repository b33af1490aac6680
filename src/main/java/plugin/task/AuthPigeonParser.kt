/*
 * Converts a Firebase GetTokenResult into the channel's token result, keeping only the token.
 */
package plugin.task

import com.google.firebase.auth.GetTokenResult

data class PigeonIdTokenResult(val token: String?)

object AuthPigeonParser {
    fun parseTokenResult(result: GetTokenResult) = PigeonIdTokenResult(result.token)
}
