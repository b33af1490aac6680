// Stand-in for Firestore's ListenerRegistration: remove() unregisters a snapshot listener.
package com.google.firebase.firestore

interface ListenerRegistration {
    fun remove()
}
