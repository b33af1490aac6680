package core

/** The channel's trace: entries "<level>: <message>", {n} in a template standing for the n-th argument. */
class ChannelLogger {
    val entries = mutableListOf<String>()

    fun logMessage(level: Int, message: String) {
        entries += "$level: $message"
    }

    fun log(level: Int, template: String, vararg args: Any?) =
        logMessage(level, args.foldIndexed(template) { i, s, a -> s.replace("{$i}", a.toString()) })
}
