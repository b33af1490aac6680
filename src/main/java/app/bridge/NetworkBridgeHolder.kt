/*
 * Pairs a NetworkBridge with a Handler bound to the main thread's looper.
 */
package app.bridge

import network.NetworkBridge
import platform.BridgeBase

import android.os.Handler
import android.os.Looper

class NetworkBridgeHolder(val bridge: NetworkBridge) : BridgeBase() {
    val mainHandler = Handler(Looper.getMainLooper())
}
