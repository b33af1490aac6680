/*
 * An unchecked exception that signals a policy violation and carries only a message.
 */
package strictmode

class PolicyViolation(message: String) : RuntimeException(message)
