// Stand-in for CameraX's Camera2CameraControl (a camera device control): records the calls made on it.
package androidx.camera.camera2.interop

class Camera2CameraControl {
    var calls = 0

    companion object {
        @JvmStatic fun d(control: Camera2CameraControl) { control.calls++ }
    }
}
