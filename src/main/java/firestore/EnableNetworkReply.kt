/*
 * A FirestoreReply for enabling the network, built from a channel reply.
 */
package firestore

import firestoreplugin.FirestoreReply
import io.flutter.plugin.common.BasicMessageChannel

class EnableNetworkReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
