package core

import rpc.LoadBalancer
import rpc.LoadBalancerProvider

/** Delegates to the balancer of the policy in use. */
class AutoBalancer(val helper: LbHelper, val policyRegistry: PolicyRegistry) {
    var delegate: LoadBalancer = NoopBalancer()
    var provider: LoadBalancerProvider? = null
}
