/*
 * Declares an empty marker interface with no methods.
 */
package transport

interface TransportListener
