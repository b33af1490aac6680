/*
 * Turns a network's capabilities into the names of its transports, taken from one fixed table.
 */
package util

import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI

object Holder {
    /**
     * Table order sets output order, so a VPN over wifi gives ["wifi", "vpn"].
     */
    private val names = listOf(
        TRANSPORT_WIFI to "wifi", TRANSPORT_ETHERNET to "ethernet", TRANSPORT_VPN to "vpn",
        TRANSPORT_CELLULAR to "mobile", TRANSPORT_BLUETOOTH to "bluetooth"
    )

    /** The type names of the network's transports; ["none"] without a network, ["other"] for unknown transports. */
    fun networkTypes(caps: NetworkCapabilities?): List<String> {
        if (caps == null) return listOf("none")
        // Any known transport that is present suppresses "other", even when unknown transports are
        // also present.
        return names.filter { caps.hasTransport(it.first) }.map { it.second }.ifEmpty { listOf("other") }
    }
}
