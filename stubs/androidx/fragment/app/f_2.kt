// Stand-in for AndroidX Fragment's obfuscated transition classes (f_2, its EffectInfo/EffectController holders, G0_2, n_2, u0_2, B0_2; shared file): they hold values and record the calls made.
package androidx.fragment.app

import android.graphics.Rect
import android.view.View

class f_2(val c: EffectInfo)

class EffectInfo(val a: EffectController)

/** Completes special effects; records each one completed. */
class EffectController {
    val completed = mutableListOf<f_2>()

    fun c(effect: f_2) { completed.add(effect) }
}

class G0_2(val c: Any?)

class n_2(val o: Any?, val n: Any?)

object u0_2 {
    val calls = mutableListOf<List<Any?>>()

    @JvmStatic fun a(first: Any?, second: Any?, o: Any?, n: Any?) { calls.add(listOf(first, second, o, n)) }
}

object B0_2 {
    val calls = mutableListOf<List<Any?>>()

    @JvmStatic fun f(view: View, rect: Rect) { calls.add(listOf(view, rect)) }
}
