package firestore

/** Names the Firebase app and database a Firestore instance belongs to. */
data class FirestoreApp(val appName: String, val databaseURL: String = "(default)")
