// Stand-in for firebase_core's FlutterFirebasePluginRegistry (the Flutter engine's registry of Firebase plugins): hands back the constants Task the host set for an app, an empty map by default.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

object FlutterFirebasePluginRegistry {
    val constants = HashMap<String, Task<Map<String, Any?>?>>()

    @JvmStatic fun getPluginConstantsForFirebaseApp(app: FirebaseApp) = constants[app.getName()] ?: Tasks.forResult(emptyMap())
}
