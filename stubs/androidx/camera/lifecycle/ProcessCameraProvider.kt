// Stand-in for CameraX's ProcessCameraProvider (the camera device host): only carried.
package androidx.camera.lifecycle

class ProcessCameraProvider
