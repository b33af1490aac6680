package rpc

abstract class LoadBalancer {
    abstract fun acceptResolvedAddresses(ra: ResolvedAddresses): Status
    abstract fun handleNameResolutionError(status: Status)
    abstract fun shutdown()

    companion object {
        /** Attribute key of the method configs preferred by the service config. */
        @JvmField val ATTR_PREFERRED = Any()
    }
}
