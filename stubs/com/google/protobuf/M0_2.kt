// Stand-ins for protobuf's ByteString (p_2) and rope concatenation (M0_2), sharing one file.
package com.google.protobuf

abstract class p_2 {
    /** True for a leaf, false for a concatenation. */
    abstract fun w(): Boolean

    abstract fun size(): Int
}

class M0_2(@JvmField val e: p_2, @JvmField val f: p_2) : p_2() {
    @JvmField
    val d = e.size() + f.size()

    override fun w() = false

    override fun size() = d

    companion object {
        /** Least length of a balanced rope of each depth (1, 2, 3, 5, 8, ...). */
        @JvmField
        val u: IntArray = generateSequence(1 to 2) { (a, b) -> b to a + b }.map { it.first }.takeWhile { it > 0 }.toList().toIntArray()

        @JvmStatic
        fun G(depth: Int): Int = if (depth >= u.size) Int.MAX_VALUE else u[depth]
    }
}
