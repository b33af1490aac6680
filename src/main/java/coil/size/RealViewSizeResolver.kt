/*
 * Resolves an ImageView's size, waiting for a pre-draw pass when no size is available yet. A
 * non-null result from b_2.K is returned at once. Otherwise a ViewPreDrawListener is registered
 * and the coroutine stays suspended until that listener resumes it. Cancelling the coroutine
 * unregisters the listener.
 */
package coil.size

import android.support.v4.media.session.b_2
import android.widget.ImageView

import kotlinx.coroutines.suspendCancellableCoroutine

public class RealViewSizeResolver(
  public val view: ImageView,
) : SizeResolver {

  override suspend fun size(): Size {
    b_2.K(this)?.let { return it }

    return suspendCancellableCoroutine<Size> { continuation ->
      val viewTreeObserver = view.viewTreeObserver
      val preDrawListener = ViewPreDrawListener(
        viewSizeResolver = this,
        viewTreeObserver = viewTreeObserver,
        continuation = continuation,
      )
      viewTreeObserver.addOnPreDrawListener(preDrawListener)

      continuation.invokeOnCancellation {
        // Calling remove on a dead observer throws IllegalStateException, so in that case the
        // view's current observer is used instead.
        if (viewTreeObserver.isAlive) {
          viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        } else {
          view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
      }
    }
  }

  override fun equals(other: Any?): Boolean {
    return this === other || other is RealViewSizeResolver && view == other.view
  }

  override fun hashCode(): Int {
    // Mixes in a constant true, the same value that toString reports as subtractPadding.
    return 31 * view.hashCode() + true.hashCode()
  }

  override fun toString(): String {
    return "RealViewSizeResolver(view=$view, subtractPadding=${true})"
  }
}
