/*
 * Declares an empty class with no state or behavior.
 */
package network

class NetworkBridge
