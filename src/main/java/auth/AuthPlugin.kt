package auth

/** The auth plugin: per app, the action that unregisters its auth listener; the companion holds the live auth instances. */
class AuthPlugin {
    val listeners = HashMap<String, () -> Unit>()

    fun removeListeners() {
        listeners.values.forEach { it() }
        listeners.clear()
    }

    companion object {
        val instances = HashMap<String, Any>()
    }
}
