package firestore

/** What FirestorePlugin.instances keeps for each Firestore instance: the app it was made for. */
class FirestoreEntry(val app: FirestoreApp)
