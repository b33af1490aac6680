// Stand-in for media3's FLAC extension (FlacLibrary and FlacExtractor share this file): no native decoder is loaded, so it reports unavailable unless a test sets it.
package androidx.media3.decoder.flac

import extractor.MediaExtractor

object FlacLibrary {
    var available: Any? = false

    @JvmStatic
    fun isAvailable(): Any? = available
}

class FlacExtractor(val flags: Int) : MediaExtractor
