package plugin.task

/** Names the Firebase app whose auth instance is asked. */
data class AuthPigeonApp(val appName: String)
