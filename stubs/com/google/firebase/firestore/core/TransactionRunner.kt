// Stand-in for Firestore's TransactionRunner (a backend transaction): records the calls made on it.
package com.google.firebase.firestore.core

class TransactionRunner {
    var calls = 0

    companion object {
        @JvmStatic fun b(runner: TransactionRunner) { runner.calls++ }
    }
}
