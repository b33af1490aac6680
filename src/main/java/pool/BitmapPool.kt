package pool

import android.graphics.Bitmap

class BitmapPool {
    /** A bitmap of exactly this size and config; its pixels are not cleared. */
    fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)
}
