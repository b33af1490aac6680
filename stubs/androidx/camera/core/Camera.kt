// Stand-in for CameraX's Camera (an open camera device): only its CameraInfo is read.
package androidx.camera.core

interface Camera {
    val cameraInfo: CameraInfo
}
