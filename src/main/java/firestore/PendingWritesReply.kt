package firestore

import io.flutter.plugin.common.BasicMessageChannel

class PendingWritesReply(reply: BasicMessageChannel.Reply<Any?>) : TaskReply(reply)
