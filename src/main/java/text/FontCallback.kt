/*
 * A single-method callback that receives a loaded Typeface, so a lambda can implement it.
 */
package text

import android.graphics.Typeface

fun interface FontCallback {
    fun onFontLoaded(typeface: Typeface)
}
