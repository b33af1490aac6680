package enums

object Ordinals {
    /** The ordinal of a WriteOperation type code in (get, update, set, delete). */
    fun ordinalOf(code: Int) = code - 1
}
