package core

import rpc.ConfigSelector

/** A service config: method configs, balancing policy config and the routing published to calls. */
data class ParsedServiceConfig(val methodConfigs: Any?, val lbConfig: Any?, val routing: Any?) {
    fun config() = methodConfigs?.let(::ConfigSelector)
}
