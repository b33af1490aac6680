/*
 * Defines the base reply that keeps a Flutter channel reply and a result list, plus six subclasses
 * that add nothing but distinct types.
 */
package firestoreplugin

import io.flutter.plugin.common.BasicMessageChannel

/** A pending channel reply for one Firestore call: a success sends [wrapped] through [channelReply]. */
abstract class FirestoreReply(val channelReply: BasicMessageChannel.Reply<Any?>) {
    /**
     * Never reassigned, so each reply keeps its own list, which starts empty.
     */
    val wrapped = ArrayList<Any?>()
}

class IndexConfigReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
class DeleteReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
class SetReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
class GetReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
class BatchReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
class UpdateReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
