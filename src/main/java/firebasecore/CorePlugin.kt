/*
 * Copies the API key, app id and project id from FirebaseOptions into pigeon options.
 */
package firebasecore

import com.google.firebase.FirebaseOptions

object CorePlugin {
    fun toPigeonOptions(options: FirebaseOptions) = PigeonFirebaseOptions(options.apiKey, options.applicationId, options.projectId)
}
