/*
 * Reports the whole display's pixel dimensions as the target size, read fresh from the context's
 * display metrics on every call. Two resolvers are equal when they hold the same Context.
 */
package coil.size

import android.content.Context

public class DisplaySizeResolver(
  private val context: Context,
) : SizeResolver {

  override suspend fun size(): Size {
    val metrics = context.resources.displayMetrics
    // PixelSize rejects values below 1, so a zero display dimension makes size() throw
    // IllegalArgumentException.
    return PixelSize(metrics.widthPixels, metrics.heightPixels)
  }

  override fun equals(other: Any?): Boolean {
    return this === other || other is DisplaySizeResolver && context == other.context
  }

  override fun hashCode(): Int {
    return context.hashCode()
  }

  override fun toString(): String {
    return "DisplaySizeResolver(context=$context)"
  }
}
