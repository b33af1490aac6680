package format

/** A video size. */
data class SizeInfo(val width: Int, val height: Int)
