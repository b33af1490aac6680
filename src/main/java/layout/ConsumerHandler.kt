package layout

import layoutinfo.LayoutInfoConsumer
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.reflect.KClass

/** Backs a Consumer proxy: accept(value of kClass) goes to [consumer]; Object methods use the proxy's identity. */
class ConsumerHandler(private val kClass: KClass<*>, private val consumer: LayoutInfoConsumer) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "equals" -> proxy === args?.get(0)
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> "ConsumerProxy@" + Integer.toHexString(System.identityHashCode(proxy))
        else -> {
            val value = args?.singleOrNull()
            if (method.name == "accept" && kClass.java.isInstance(value)) consumer.accept(value!!)
            null
        }
    }
}
