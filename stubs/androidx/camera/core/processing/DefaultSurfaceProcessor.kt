// Stand-in for CameraX's surface-processing classes (DefaultSurfaceProcessor, InternalImageProcessor, SurfaceEdge, SurfaceProcessorNode; shared file): each records the calls made on it.
package androidx.camera.core.processing

import androidx.camera.core.ImageProcessor
import androidx.concurrent.futures.k_2

class DefaultSurfaceProcessor {
    val calls = mutableListOf<List<Any?>>()

    companion object {
        @JvmStatic fun m(p: DefaultSurfaceProcessor, task: Runnable, onFailure: Runnable) { p.calls.add(listOf("m", task, onFailure)) }
    }
}

class InternalImageProcessor {
    val calls = mutableListOf<List<Any?>>()

    companion object {
        @JvmStatic fun b(p: InternalImageProcessor, request: ImageProcessor.Request, completer: k_2<*>) { p.calls.add(listOf("b", request, completer)) }
    }
}

/**
 * Empty in this stub, whereas CameraX's SurfaceEdge is constructed with stream settings and wraps
 * an output surface.
 */
class SurfaceEdge

class SurfaceProcessorNode {
    val calls = mutableListOf<List<Any?>>()

    companion object {
        @JvmStatic fun a(node: SurfaceProcessorNode, edge: SurfaceEdge, entry: Map.Entry<*, *>) { node.calls.add(listOf("a", edge, entry)) }
    }
}
