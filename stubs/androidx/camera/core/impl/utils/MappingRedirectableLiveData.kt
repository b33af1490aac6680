// Stand-in for CameraX's MappingRedirectableLiveData (a LiveData that can be redirected to a source): records the source it was redirected to.
package androidx.camera.core.impl.utils

class MappingRedirectableLiveData<T> {
    var source: androidx.lifecycle.C_2? = null

    companion object {
        @JvmStatic
        fun b(live: MappingRedirectableLiveData<*>, arg: androidx.lifecycle.C_2) {
            live.source = arg
        }
    }
}
