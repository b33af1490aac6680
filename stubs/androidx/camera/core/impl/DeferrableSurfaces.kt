// Stand-in for CameraX's DeferrableSurfaces utilities: records the futures handed to b.
package androidx.camera.core.impl

import java.util.concurrent.Future

object DeferrableSurfaces {
    val futures = mutableListOf<Future<*>>()

    @JvmStatic fun b(future: Future<*>) { futures.add(future) }
}
