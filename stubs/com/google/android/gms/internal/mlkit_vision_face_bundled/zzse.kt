// Stand-ins for ML Kit's bundled face detector (zzse), its optional-module request (zzrz) and module loader (zzsa), sharing one file: they keep their arguments, no engine.
package com.google.android.gms.internal.mlkit_vision_face_bundled

import android.content.Context
import com.google.mlkit.common.sdkinternal.n_2

class zzrz private constructor(private val moduleName: String) {
    class Builder(private val moduleName: String) {
        fun zzd(): zzrz = zzrz(moduleName)
    }

    fun zzb(): String = moduleName

    companion object {
        @JvmStatic
        fun zzd(moduleName: String): Builder = Builder(moduleName)
    }
}

class zzsa(@JvmField val context: Context, @JvmField val request: zzrz)

class zzse(@JvmField val context: Context, @JvmField val appContext: n_2, @JvmField val loader: zzsa, @JvmField val moduleName: String)
