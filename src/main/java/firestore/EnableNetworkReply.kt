package firestore

import io.flutter.plugin.common.BasicMessageChannel

class EnableNetworkReply(reply: BasicMessageChannel.Reply<Any?>) : TaskReply(reply)
