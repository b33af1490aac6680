/*
 * Pairs a method descriptor with its transport state; useGet starts false.
 */
package stream

class ClientStream(val method: MethodDescriptor, val state: ClientTransportState) {
    var useGet = false
}
