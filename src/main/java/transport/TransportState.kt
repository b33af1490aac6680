/*
 * Pairs a transport's owner with the tracker of which owners use it.
 */
package transport

class TransportState(val owner: Any, val inUseTracker: InUseTracker)
