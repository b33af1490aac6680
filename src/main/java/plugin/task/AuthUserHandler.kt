/*
 * Returns the named Firebase app's signed-in user, or null if none is signed in.
 */
package plugin.task

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

object AuthUserHandler {
    fun getCurrentUser(app: AuthPigeonApp) = FirebaseAuth.getInstance(FirebaseApp.getInstance(app.appName)).currentUser
}
