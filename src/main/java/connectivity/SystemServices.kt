package connectivity

import android.content.Context
import android.net.ConnectivityManager

/** The context and the connectivity service that callbacks and receivers are registered with. */
class SystemServices(val context: Context) {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
