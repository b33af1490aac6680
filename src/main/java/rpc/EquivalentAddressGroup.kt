/*
 * Holds a list of socket addresses and prints itself as that list.
 */
package rpc

import java.net.SocketAddress

class EquivalentAddressGroup(val addresses: List<SocketAddress>) {
    override fun toString() = addresses.toString()
}
