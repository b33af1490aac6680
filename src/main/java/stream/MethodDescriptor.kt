/*
 * Names an RPC method by its full name string.
 */
package stream

class MethodDescriptor(val fullMethodName: String)
