package plugin.task

import io.flutter.plugin.common.BasicMessageChannel

/** A pending ID-token reply: a success sends [wrapped], a failure [code, message, null]. */
class IdTokenReply(val channelReply: BasicMessageChannel.Reply<Any?>) {
    val wrapped = ArrayList<Any?>()

    fun error(e: AuthError) = channelReply.reply(listOf(e.code, e.message, null))
}
