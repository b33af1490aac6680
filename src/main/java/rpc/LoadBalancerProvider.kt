package rpc

import core.LbHelper

/** Builds the balancers of one named policy. */
class LoadBalancerProvider(private val name: String, private val factory: (LbHelper) -> LoadBalancer) {
    fun policyName() = name

    fun newLoadBalancer(helper: LbHelper) = factory(helper)
}
