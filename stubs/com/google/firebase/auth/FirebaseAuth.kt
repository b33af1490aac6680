// Stand-in for Firebase Auth (FirebaseAuth, FirebaseUser, GetTokenResult, FirebaseAuthException; shared file): one signed-in user per app, handing out the ID token it holds.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic fun getInstance(app: FirebaseApp) = synchronized(instances) { instances.getOrPut(app.getName()) { FirebaseAuth() } }
    }
}

/** A user whose ID token is [token]; a null token stands for an expired session. Records each forceRefresh asked for. */
class FirebaseUser(val uid: String, private val token: String?) {
    val tokenRequests = ArrayList<Boolean>()

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        tokenRequests += forceRefresh
        return if (token != null) Tasks.forResult(GetTokenResult(token))
            else Tasks.forException(FirebaseAuthException("ERROR_USER_TOKEN_EXPIRED", "The user's credential is no longer valid."))
    }
}

class GetTokenResult(val token: String?)

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
