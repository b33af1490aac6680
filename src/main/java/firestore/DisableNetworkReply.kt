package firestore

import io.flutter.plugin.common.BasicMessageChannel

class DisableNetworkReply(reply: BasicMessageChannel.Reply<Any?>) : TaskReply(reply)
