/*
 * Pairs a chosen load balancer provider with its config, which may be null.
 */
package core

import rpc.LoadBalancerProvider

class PolicySelection(val provider: LoadBalancerProvider, val config: Any?)
