/*
 * Receives frames and request paths, through one callback for each.
 */
package core

import frames.Frame
import rpc.RequestPath

interface ServerListener {
    fun onFrame(frame: Frame)
    fun onRequest(request: RequestPath)
}
