/*
 * A FirestoreReply for disabling the network, built from a channel reply.
 */
package firestore

import firestoreplugin.FirestoreReply
import io.flutter.plugin.common.BasicMessageChannel

class DisableNetworkReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
