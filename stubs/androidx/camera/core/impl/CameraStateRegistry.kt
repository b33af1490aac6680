// Stand-in for CameraX's CameraStateRegistry: only its listener types are used.
package androidx.camera.core.impl

class CameraStateRegistry {
    interface OnOpenAvailableListener {
        fun onOpenAvailable()
    }

    interface OnConfigureAvailableListener {
        fun onConfigureAvailable()
    }
}
