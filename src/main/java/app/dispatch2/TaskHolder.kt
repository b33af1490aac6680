package app.dispatch2

import android.os.IBinder
import rpc.Attributes
import java.util.IdentityHashMap

/**
 * Holder whose two slots serve several roles: a bound service ([value] = binder, [extra] = its
 * interface descriptor), an attributes builder ([value] = base attributes, [extra] = overrides), or
 * a hedged substream's listener ([extra] = the call, [value] = the substream).
 */
class TaskHolder(first: Any?, second: Any?, val kind: Int, flag: Boolean) {
    var extra: Any? = first
    var value: Any? = second

    // Reading the descriptor queries the binder, which throws RemoteException when it is dead.
    constructor(binder: IBinder) : this(binder.interfaceDescriptor, binder, 0, false)

    constructor(attrs: Attributes) : this(null, attrs, 1, false)

    fun set(key: Any?, value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val map = extra as IdentityHashMap<Any?, Any?>? ?: IdentityHashMap<Any?, Any?>().also { extra = it }
        map[key] = value
    }

    fun build(): Attributes {
        val data = IdentityHashMap((value as Attributes).data)
        @Suppress("UNCHECKED_CAST")
        (extra as Map<Any?, Any?>?)?.let { data.putAll(it) }
        return Attributes(data)
    }
}
