package decode

import coil.size.OriginalSize
import coil.size.PixelSize
import coil.size.Size
import sizing.Scale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object DecodeSizes {
    /** The source size scaled to fit (FIT) or fill (FILL) [size], keeping its aspect ratio. */
    fun computePixelSize(srcWidth: Int, srcHeight: Int, size: Size, scale: Scale): PixelSize {
        if (size !is PixelSize) return PixelSize(srcWidth, srcHeight)
        val w = size.width.toDouble() / srcWidth
        val h = size.height.toDouble() / srcHeight
        val f = if (scale == Scale.FIT) min(w, h) else max(w, h)
        return PixelSize(max(1, (srcWidth * f).roundToInt()), max(1, (srcHeight * f).roundToInt()))
    }
}
