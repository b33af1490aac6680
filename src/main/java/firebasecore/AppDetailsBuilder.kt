/*
 * Mutable fields for an AppDetails; they stay null until set, and data collection defaults to
 * false.
 */
package firebasecore

class AppDetailsBuilder {
    var name: String? = null
    var options: PigeonFirebaseOptions? = null
    var dataCollectionEnabled = false
    var pluginConstants: Map<String, Any?>? = null
}
