package core

import rpc.ConfigSelector
import java.util.concurrent.atomic.AtomicReference

/** The call side of [channel]: [state] holds the config selector, IDLE until resolution gives one. */
class RealChannel(val channel: ManagedChannelImpl) {
    val state = AtomicReference<Any?>(ManagedChannelImpl.IDLE)

    fun updateSelector(selector: ConfigSelector?) = state.set(selector)
}
