package connectivity

import android.content.Context
import io.flutter.plugin.common.EventChannel

/** The connectivity plugin's event stream: network-type lists go to [events]. */
class ConnectivityStream(val events: EventChannel.EventSink, val connectivity: Connectivity)

class Connectivity(context: Context) {
    val manager: Any? = context.getSystemService(Context.CONNECTIVITY_SERVICE)
}
