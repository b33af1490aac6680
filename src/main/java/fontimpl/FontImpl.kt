/*
 * Locates the emoji metadata block of an OpenType font by walking the table directory to the meta
 * table, then the meta table's data maps to the Emji entry, and returns a slice over just that
 * block.
 */
package fontimpl

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

object FontImpl {
    private const val META = 0x6d657461 // "meta"
    private const val EMJI = 0x456d6a69 // "Emji"

    /** The "Emji" data of the font's OpenType meta table; throws when the font has none. */
    fun readMetadata(buffer: ByteBuffer): ByteBuffer {
        // A duplicate leaves the caller's position, limit and byte order untouched.
        val b = buffer.duplicate().order(ByteOrder.BIG_ENDIAN)
        for (i in 0 until (b.getShort(4).toInt() and 0xffff)) {
            val record = 12 + 16 * i
            if (b.getInt(record) != META) continue
            val meta = b.getInt(record + 8)
            for (j in 0 until b.getInt(meta + 12)) {
                val map = meta + 16 + 12 * j
                if (b.getInt(map) != EMJI) continue
                // Data-map offsets count from the start of the meta table.
                b.limit(meta + b.getInt(map + 4) + b.getInt(map + 8))
                b.position(meta + b.getInt(map + 4))
                return b.slice()
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
