// Stand-in for CameraX's ImageProcessor: only its nested Request type is used.
package androidx.camera.core

interface ImageProcessor {
    interface Request
}
