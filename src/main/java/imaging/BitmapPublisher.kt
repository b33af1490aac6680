package imaging

/** Passes bitmaps on to its sink. */
class BitmapPublisher(val sink: BitmapSink)
