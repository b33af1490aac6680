package rpc

/** The balancer providers known by policy name. */
class ProviderRegistry(vararg providers: LoadBalancerProvider) {
    private val byName = providers.associateBy { it.policyName() }

    fun getProvider(name: String) = byName[name]
}
