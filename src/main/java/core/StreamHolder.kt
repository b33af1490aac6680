/*
 * Wraps one StreamListener, which receives a stream's events and status.
 */
package core

class StreamHolder(val listener: StreamListener)
