/*
 * Pairs the default policy name with the ProviderRegistry it belongs to.
 */
package core

import rpc.ProviderRegistry

class PolicyRegistry(val defaultPolicy: String, val registry: ProviderRegistry)
