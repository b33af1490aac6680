// Stand-in for CameraX's DualSurfaceProcessor (a GL surface processor): records the calls made on it.
package androidx.camera.core.processing.concurrent

import androidx.camera.core.SurfaceRequest

class DualSurfaceProcessor {
    val calls = mutableListOf<List<Any?>>()

    companion object {
        @JvmStatic fun d(p: DualSurfaceProcessor) { p.calls.add(listOf("d")) }
        @JvmStatic fun g(p: DualSurfaceProcessor, request: SurfaceRequest) { p.calls.add(listOf("g", request)) }
        @JvmStatic fun a(p: DualSurfaceProcessor, first: Runnable, second: Runnable) { p.calls.add(listOf("a", first, second)) }
    }
}
