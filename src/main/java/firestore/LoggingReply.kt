package firestore

import io.flutter.plugin.common.BasicMessageChannel

class LoggingReply(reply: BasicMessageChannel.Reply<Any?>) : TaskReply(reply)
