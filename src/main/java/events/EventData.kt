/*
 * Holds one event's data, which may be null.
 */
package events

class EventData(val data: Any?)
