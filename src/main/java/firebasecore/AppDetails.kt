package firebasecore

/** What a Firebase app's initialisation reports back: its name, options, data collection flag and plugin constants. */
class AppDetails {
    lateinit var name: String
    lateinit var options: PigeonFirebaseOptions
    var dataCollectionEnabled = false
    lateinit var pluginConstants: Map<String, Any?>
}
