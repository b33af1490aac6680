/*
 * Encodes bytes as standard Base64 text; the private constructor makes BASE64 the only instance.
 */
package encoding

import java.util.Base64

class Encoding private constructor(private val encoder: Base64.Encoder) {
    fun encode(bytes: ByteArray): String = encoder.encodeToString(bytes)

    companion object {
        @JvmField
        val BASE64 = Encoding(Base64.getEncoder())
    }
}
