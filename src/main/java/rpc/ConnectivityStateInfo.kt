/*
 * Pairs a connectivity state with the Status that comes with it.
 */
package rpc

class ConnectivityStateInfo(val state: ConnectivityState, val status: Status)
