// Stand-in for CameraX's Futures utilities: records the completers handed to g.
package androidx.camera.core.impl.utils.futures

import androidx.concurrent.futures.k_2

object Futures {
    val completers = mutableListOf<k_2<*>>()

    @JvmStatic fun g(completer: k_2<*>) { completers.add(completer) }
}
