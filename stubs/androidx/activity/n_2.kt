// Stand-ins for obfuscated androidx.activity host classes (n_2, m_2, o_2 share this file): they record the calls made on them.
package androidx.activity

class n_2 {
    var menuInvalidations = 0

    fun invalidateMenu() { menuInvalidations++ }
}

class m_2(var b: Runnable?)

class o_2 {
    var calls = 0

    companion object {
        @JvmStatic fun a(o: o_2) { o.calls++ }
    }
}
