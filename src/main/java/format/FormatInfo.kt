package format

/** A video format. */
data class FormatInfo(val mimeType: String?)
