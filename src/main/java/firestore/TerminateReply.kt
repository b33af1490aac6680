package firestore

import io.flutter.plugin.common.BasicMessageChannel

class TerminateReply(reply: BasicMessageChannel.Reply<Any?>) : TaskReply(reply)
