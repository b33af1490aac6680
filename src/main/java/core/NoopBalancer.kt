/*
 * A load balancer that accepts any addresses with OK and ignores errors and shutdown.
 */
package core

import rpc.LoadBalancer
import rpc.ResolvedAddresses
import rpc.Status

class NoopBalancer : LoadBalancer() {
    override fun acceptResolvedAddresses(ra: ResolvedAddresses) = Status.OK
    override fun handleNameResolutionError(status: Status) {}
    override fun shutdown() {}
}
