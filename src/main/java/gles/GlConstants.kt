package gles

object GlConstants {
    const val COMPILE_STATUS = 0x8B81 // GLES20.GL_COMPILE_STATUS
}
