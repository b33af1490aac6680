/*
 * Lists five connectivity states, from IDLE through SHUTDOWN.
 */
package rpc

enum class ConnectivityState { IDLE, CONNECTING, READY, TRANSIENT_FAILURE, SHUTDOWN }
