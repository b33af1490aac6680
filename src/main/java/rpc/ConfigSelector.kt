package rpc

/** Chooses the per-method configs of calls; [KEY] carries one in resolver attributes. */
class ConfigSelector(val methodConfigs: Any?) {
    companion object {
        @JvmField val KEY = Any()
    }
}
