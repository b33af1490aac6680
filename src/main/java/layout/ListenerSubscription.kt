package layout

import java.lang.reflect.Method

/** Removes a registered listener proxy by calling [method] on [obj] with that same proxy. */
class ListenerSubscription(private val method: Method, private val obj: Any, private val proxy: Any) {
    fun unsubscribe() { method.invoke(obj, proxy) }
}
