/*
 * Keeps each plugin's Firestore listener registrations by key, and the Firestore instances that
 * all plugins share, one for each app.
 */
package firestore

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

class FirestorePlugin {
    val listeners = HashMap<String, ListenerRegistration>()

    /**
     * Removes every registration, then empties the map, while holding the map's lock.
     */
    fun clearListeners() = synchronized(listeners) {
        listeners.values.forEach { it.remove() }
        listeners.clear()
    }

    companion object {
        val instances = HashMap<FirebaseFirestore, FirestoreEntry>()

        /** The instance kept for [app], made and kept on first use. */
        fun getFirestore(app: FirestoreApp) = synchronized(instances) {
            // Searches the instances linearly by app; a new FirebaseFirestore is stored only when
            // no entry matches.
            instances.entries.firstOrNull { it.value.app == app }?.key ?: FirebaseFirestore().also { instances[it] = FirestoreEntry(app) }
        }
    }
}
