// Stand-in for Firestore's FirestoreClient (the client's worker side): records the calls made on it.
package com.google.firebase.firestore.core

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.bundle.BundleReader

class FirestoreClient {
    val calls = mutableListOf<List<Any?>>()

    companion object {
        @JvmStatic fun c(client: FirestoreClient, reader: BundleReader, task: LoadBundleTask) { client.calls.add(listOf("c", reader, task)) }
        @JvmStatic fun e(client: FirestoreClient, mutations: List<*>, tcs: TaskCompletionSource<*>) { client.calls.add(listOf("e", mutations, tcs)) }
        @JvmStatic fun i(client: FirestoreClient, name: String, tcs: TaskCompletionSource<*>) { client.calls.add(listOf("i", name, tcs)) }
    }
}
