/*
 * An Exception subclass that carries only a message, with no cause.
 */
package core

class PolicyException(message: String) : Exception(message)
