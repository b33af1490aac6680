/*
 * Receives a stream's events: transport events, pick results, subchannel events, messages and
 * status, through one method for each kind.
 */
package core

import messages.MessageEvent
import rpc.PickResult
import rpc.Status
import rpc.StreamEvent
import rpc.SubchannelEvent

interface StreamListener {
    fun onTransport(event: StreamEvent)
    fun onPick(result: PickResult)
    fun onSubchannel(event: SubchannelEvent)
    fun onMessage(message: MessageEvent)
    fun onStatus(status: Status)
}
