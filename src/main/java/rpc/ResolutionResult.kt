/*
 * Carries resolved addresses, their attributes and an optional parsed service config.
 */
package rpc

class ResolutionResult(val addresses: List<*>, val attributes: Attributes, val serviceConfig: ConfigOrError?)
