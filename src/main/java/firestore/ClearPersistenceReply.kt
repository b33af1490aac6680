package firestore

import io.flutter.plugin.common.BasicMessageChannel

class ClearPersistenceReply(reply: BasicMessageChannel.Reply<Any?>) : TaskReply(reply)
