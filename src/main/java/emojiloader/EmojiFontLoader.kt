/*
 * Holds the Context that an emoji font loader works with.
 */
package emojiloader

import android.content.Context

class EmojiFontLoader(val context: Context)
