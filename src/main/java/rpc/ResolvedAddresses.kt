/*
 * Carries addresses and attributes along with the balancing policy config, which may be null.
 */
package rpc

class ResolvedAddresses(val addresses: List<*>, val attributes: Attributes, val loadBalancingPolicyConfig: Any?)
