package core

import service.Connection

/** Watches whether resolved service configs are accepted; [accepted] is false after a rejection. */
class ServiceConfigMonitor(val helper: Connection) {
    var accepted: Boolean? = null

    companion object {
        @JvmField val SERVICE_CONFIG_KEY = Any()
    }
}
