/*
 * Builds a Typeface from a font file opened read-only through the content resolver, using one
 * shared FileTypefaces instance.
 */
package typeface

import android.content.Context
import android.graphics.Typeface
import emojitext.FontInfo
import java.io.IOException

object TypefaceFactory {
    val impl = FileTypefaces()
}

/** Builds typefaces from font files read through the content resolver. */
class FileTypefaces {
    /**
     * Only fonts[0] is read, so the array must not be empty.
     */
    fun create(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? = try {
        context.contentResolver.openFileDescriptor(fonts[0].uri, "r")?.use {
            Typeface.create(Typeface.Builder(it.fileDescriptor).build(), style)
        }
    } catch (e: IOException) {
        null
    }
}
