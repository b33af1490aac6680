// Stand-in for CameraX's CameraInfo: hands out the camera's current camera state and zoom state.
package androidx.camera.core

interface CameraInfo {
    val cameraState: Any?
    val zoomState: Any?
}
