// Stand-in for CameraX's DualSurfaceProcessorNode (a GL processing node): records the calls made on it.
package androidx.camera.core.processing.concurrent

class DualSurfaceProcessorNode {
    var calls = 0

    companion object {
        @JvmStatic fun a(node: DualSurfaceProcessorNode) { node.calls++ }
    }
}
