// Stand-in for the Firebase Messaging background service (a host service): records each intent handed to it, then releases the latch.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
    object u {
        val intents = ArrayList<Intent>()

        fun a(intent: Intent, latch: CountDownLatch) {
            intents.add(intent)
            latch.countDown()
        }
    }
}
