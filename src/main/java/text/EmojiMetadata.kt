package text

import android.graphics.Typeface
import java.nio.ByteBuffer

/** The emoji font and its metadata. */
class EmojiMetadata(val typeface: Typeface, val metadata: ByteBuffer)
