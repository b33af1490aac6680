/*
 * Holds an OpenGL ES shader handle, either given directly or produced by compiling source. The
 * compiling constructor needs a current GL context on the calling thread, and it throws
 * RuntimeException with the info log and the source when compilation fails. getShaderId ignores
 * its arguments and returns the stored handle, which is 0 when none was set.
 */
package gl.shader

import glutil.Logger

import android.content.Context
import android.opengl.GLES20

class ShaderCompileResult : ShaderOptions {
    private var shaderId = 0

    override fun getShaderId(c: Context?, name: String?): Int {
        return shaderId
    }

    override fun resolveFlags(c: Context?, name: String?, flag: Boolean): Int {
        return 0
    }

    constructor()

    constructor(shaderId: Int) {
        this.shaderId = shaderId
    }

    constructor(type: Int, source: String) {
        val shader = GLES20.glCreateShader(type)
        Logger.log("glCreateShader type=$type")

        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == GLES20.GL_FALSE) {
            val err = "Could not compile shader $type: '" + GLES20.glGetShaderInfoLog(shader) + "'" + " source: " + source

            // Deleted before throwing, so the failed shader object does not stay allocated in the
            // context.
            GLES20.glDeleteShader(shader)

            throw RuntimeException(err)
        }

        shaderId = shader
    }
}
