package fonts

import text.FontCallback

/** Holds the callback, if any, that receives a loaded typeface. */
class FontHolder(var callback: FontCallback?)
