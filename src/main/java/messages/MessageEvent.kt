/*
 * Declares an empty event class with no fields or methods.
 */
package messages

class MessageEvent
