package firestore

import io.flutter.plugin.common.BasicMessageChannel

/** A pending channel reply: a success sends [wrapped] through [reply]. */
abstract class TaskReply(val reply: BasicMessageChannel.Reply<Any?>) {
    val wrapped = ArrayList<Any?>()
}
