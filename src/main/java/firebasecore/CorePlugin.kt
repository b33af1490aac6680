package firebasecore

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

object CorePlugin {
    val apps get() = FirebaseApp.getApps()

    fun toPigeonOptions(options: FirebaseOptions) = PigeonFirebaseOptions(options.apiKey, options.applicationId, options.projectId)
}
