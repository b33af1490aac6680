/*
 * Wraps one ServerListener, which receives frames and request paths.
 */
package core

class ServerHolder(val server: ServerListener)
