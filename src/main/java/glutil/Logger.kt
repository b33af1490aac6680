/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package glutil

import android.util.Log

object Logger {
    fun log(message: String) {
        Log.d("GlUtil", message)
    }
}
