/*
 * Declares an empty event class with no fields or methods.
 */
package rpc

class StreamEvent
