package connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receiver registered for connectivity broadcasts; keeps the last one received. */
class BroadcastReceiverImpl : BroadcastReceiver() {
    var last: Intent? = null

    override fun onReceive(context: Context, intent: Intent) {
        last = intent
    }
}
