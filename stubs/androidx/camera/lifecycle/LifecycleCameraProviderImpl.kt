// Stand-in for CameraX's LifecycleCameraProviderImpl (the camera provider): records the calls made on it.
package androidx.camera.lifecycle

class LifecycleCameraProviderImpl {
    var calls = 0

    companion object {
        @JvmStatic fun a(provider: LifecycleCameraProviderImpl) { provider.calls++ }
    }
}
