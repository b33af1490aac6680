package imaging

import android.graphics.Bitmap

/** Keeps the last bitmap delivered to it. */
class BitmapSink {
    var bitmap: Bitmap? = null
        private set

    fun deliver(bitmap: Bitmap) {
        this.bitmap = bitmap
    }
}
