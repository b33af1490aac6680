/*
 * Pre-draw callback that checks the view on every pass until b_2.K yields a size. It then
 * unregisters itself and resumes the waiting coroutine with that size. Passes that produce null
 * leave it registered.
 */
package coil.size

import android.support.v4.media.session.b_2
import android.view.ViewTreeObserver

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

class ViewPreDrawListener internal constructor(
  private val viewSizeResolver: RealViewSizeResolver,
  private val viewTreeObserver: ViewTreeObserver,
  private val continuation: CancellableContinuation<Size>,
) : ViewTreeObserver.OnPreDrawListener {

  private var isResumed = false

  override fun onPreDraw(): Boolean {
    val size = b_2.K(viewSizeResolver)

    if (size != null) {
      // The captured observer may be dead; fall back to the view's current one
      if (viewTreeObserver.isAlive) {
        viewTreeObserver.removeOnPreDrawListener(this)
      } else {
        viewSizeResolver.view.viewTreeObserver.removeOnPreDrawListener(this)
      }

      // Guards against a second resume, which a CancellableContinuation rejects with
      // IllegalStateException.
      if (!isResumed) {
        isResumed = true
        continuation.resume(size)
      }
    }

    // Returning true lets every frame draw, whether or not a size was found.
    return true
  }
}
