package emojitext

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import app.dispatch.DispatchRunnable
import java.util.concurrent.ThreadPoolExecutor

/** Loads the emoji font that the provider at [authority] serves for [query], on [executor]. */
class FontMetadataLoader(val context: Context, private val authority: String, private val query: String) {
    val lock = Any()
    var callback: LoadCallback? = null
    var executor: ThreadPoolExecutor? = null

    fun load(cb: LoadCallback) {
        val exec = synchronized(lock) {
            callback = cb
            executor!!
        }
        exec.execute(DispatchRunnable(this, 6))
    }

    /** Asks the provider for the font; its first row gives the file id and the result code. */
    fun retrieveFontInfo(): FontInfo {
        val base = Uri.Builder().scheme("content").authority(authority).build()
        context.contentResolver.query(base, arrayOf("_id", "result_code"), "query = ?", arrayOf(query), null)!!.use {
            if (!it.moveToFirst()) throw RuntimeException("No font found for the query.")
            return FontInfo(ContentUris.withAppendedId(base, it.getLong(0)), it.getInt(1))
        }
    }

    fun cleanUp() = synchronized(lock) {
        callback = null
        executor = null
    }
}

class FontInfo(val uri: Uri, val resultCode: Int)
