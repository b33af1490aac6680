// Stand-in for Flutter's BasicMessageChannel: only its nested Reply and MessageHandler callback interfaces are used.
package io.flutter.plugin.common

class BasicMessageChannel<T> {
    fun interface Reply<T> {
        fun reply(reply: T)
    }

    fun interface MessageHandler<T> {
        fun onMessage(message: T, reply: Reply<T>)
    }
}
