/*
 * Firebase options as they are sent over the pigeon channel; the project id may be null.
 */
package firebasecore

data class PigeonFirebaseOptions(val apiKey: String, val appId: String, val projectId: String?)
