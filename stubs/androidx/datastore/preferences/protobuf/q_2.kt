// Stand-ins for protobuf-lite's coded output (q_2), message (Y_2), schema (j0_2) and null check (H_2), sharing one file: the output writes tags as varints, the schema records what it is asked to write.
package androidx.datastore.preferences.protobuf

import java.io.ByteArrayOutputStream
import java.io.IOException

object H_2 {
    @JvmStatic
    fun a(obj: Any?, name: String): Any = obj ?: throw NullPointerException(name)
}

interface Y_2

open class j0_2 {
    @JvmField
    val written = ArrayList<Pair<Y_2?, Any?>>()

    open fun h(message: Y_2?, writer: Any?) { written += message to writer }
}

class q_2 {
    /** The writer that wraps this output. */
    @JvmField
    var a: Any? = null

    @JvmField
    val bytes = ByteArrayOutputStream()

    @Throws(IOException::class)
    fun z(fieldNumber: Int, wireType: Int) {
        var v = fieldNumber shl 3 or wireType
        while (v and 0x7F.inv() != 0) { bytes.write(v and 0x7F or 0x80); v = v ushr 7 }
        bytes.write(v)
    }
}
