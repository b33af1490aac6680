package core

import java.util.LinkedHashSet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Logger

/** A channel to [target]: its name-resolution and service-config state and its balancer helper. */
class ManagedChannelImpl(val target: String, val allowServiceConfig: Boolean, val executor: Executor) {
    /** The keys that currently hold the channel in use. */
    class InUse {
        val keys = HashSet<Any?>()

        fun register(key: Any?, inUse: Boolean) {
            if (inUse) keys.add(key) else keys.remove(key)
        }
    }

    class ConfigHolder {
        @Volatile var value: Any? = null
    }

    val shutdownFlag = AtomicBoolean()
    val nameResolverHelper = RealChannel(this)
    var resolutionState = 0
    val channelLogger = ChannelLogger()
    var lbHelperRef: LbHelper? = null
    var version = Any()
    var useLastGoodConfig = false
    var lastGoodConfig: ParsedServiceConfig? = null
    val serviceConfigHolder = ConfigHolder()
    // Subscriptions queued while IDLE; the channel is in use while the set exists.
    var pendingSet: LinkedHashSet<SubscriptionItem>? = null
    val serializer = InUse()
    val listenerKey = Any()

    companion object {
        @JvmField val logger: Logger = Logger.getLogger(ManagedChannelImpl::class.java.name)
        @JvmField val IDLE = Any()
        @JvmField val EMPTY_SERVICE_CONFIG = ParsedServiceConfig(null, null, null)
    }
}
