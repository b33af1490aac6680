/*
 * A FirestoreReply for clearing persistence, built from a channel reply.
 */
package firestore

import firestoreplugin.FirestoreReply
import io.flutter.plugin.common.BasicMessageChannel

class ClearPersistenceReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
