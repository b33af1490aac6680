// Stand-in for Firestore's AsyncEventListener (delivers snapshot events): records the events handed to it.
package com.google.firebase.firestore.core

import com.google.firebase.firestore.FirebaseFirestoreException

class AsyncEventListener<T> {
    val calls = mutableListOf<List<Any?>>()

    companion object {
        @JvmStatic fun a(l: AsyncEventListener<*>, value: Any?, error: FirebaseFirestoreException?) { l.calls.add(listOf("a", value, error)) }
    }
}
