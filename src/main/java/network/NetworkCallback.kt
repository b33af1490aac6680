/*
 * Subclasses ConnectivityManager.NetworkCallback without overriding any of its callbacks.
 */
package network

import android.net.ConnectivityManager

class NetworkCallback : ConnectivityManager.NetworkCallback()
