/*
 * Holds one ChannelHolder, which ties the channel to a helper and resolver version.
 */
package core

class ChannelState(val holder: ChannelHolder)
