/*
 * Declares two lookups keyed by a context and a name, each returning an int.
 */
package gl.shader

import android.content.Context

interface ShaderOptions {
    fun getShaderId(c: Context?, name: String?): Int
    fun resolveFlags(c: Context?, name: String?, flag: Boolean): Int
}
