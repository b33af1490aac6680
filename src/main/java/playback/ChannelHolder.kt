/*
 * Holds one non-null value of any type in a read-only property.
 */
package playback

class ChannelHolder(val value: Any)
