// Stand-in for FirebaseInstallations (a backend service): records the calls made on it.
package com.google.firebase.installations

class FirebaseInstallations {
    var calls = 0

    companion object {
        @JvmStatic fun d(installations: FirebaseInstallations) { installations.calls++ }
    }
}
