// Stand-ins for obfuscated androidx.lifecycle classes (M_2, its event registry and the event enum n_2 share this file): the registry records each event in order.
package androidx.lifecycle

class M_2(var a: Int = 0, var b: Int = 0) {
    var c = false
    var d = false
    val f = EventRegistry()
}

class EventRegistry {
    val events = mutableListOf<n_2>()

    fun f(event: n_2) { events.add(event) }
}

enum class n_2 { ON_PAUSE, ON_STOP }
