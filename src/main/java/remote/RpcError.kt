/*
 * An Exception subclass carrying an RPC failure's message and underlying cause.
 */
package remote

class RpcError(message: String?, cause: Throwable?) : Exception(message, cause)
