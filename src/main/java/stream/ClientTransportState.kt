package stream

import rpc.RequestPath

/** Transport side of a client stream; keeps the request and path it was started with. */
class ClientTransportState {
    val lock = Any()
    var request: RequestPath? = null
    var path: String? = null

    companion object {
        @JvmStatic
        fun startStream(state: ClientTransportState, request: RequestPath?, path: String) {
            state.request = request
            state.path = path
        }
    }
}
