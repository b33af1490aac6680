/*
 * Tests coil sizes: PixelSize validation and parcel round trips, resolvers that answer without
 * suspending, and a view resolver that waits until a pre-draw pass finds the view laid out.
 */
package coil.size

import android.os.Parcel
import android.widget.ImageView
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class SizeTest {
  private val app = RuntimeEnvironment.getApplication()
  // Dispatchers.Unconfined runs size() on the caller's thread up to its first suspension, so
  // getCompleted succeeds at once for resolvers that never suspend.
  private fun SizeResolver.start() = CoroutineScope(Dispatchers.Unconfined).async { size() }

  @Test fun parcelRoundTrip() {
    assertThrows(IllegalArgumentException::class.java) { PixelSize(5, 0) }
    val p = Parcel.obtain()
    PixelSize(3, 4).writeToParcel(p, 0)
    OriginalSize.writeToParcel(p, 0)
    // Rewinding makes the reads walk the parcel in write order: the PixelSize first, then
    // OriginalSize.
    p.setDataPosition(0)
    assertEquals(PixelSize(3, 4), PixelSize.CREATOR.createFromParcel(p))
    assertSame(OriginalSize, OriginalSize.CREATOR.createFromParcel(p))
  }

  @Test fun resolversAnswerAtOnce() {
    assertSame(OriginalSize, RealSizeResolver().start().getCompleted())
    with(app.resources.displayMetrics) { assertEquals(PixelSize(widthPixels, heightPixels), DisplaySizeResolver(app).start().getCompleted()) }
    val v = ImageView(app).apply { setPadding(1, 2, 3, 4); layout(0, 0, 100, 50) }
    // 100×50 minus horizontal padding 1+3 and vertical padding 2+4 gives 96×44.
    assertEquals(PixelSize(96, 44), RealViewSizeResolver(v).start().getCompleted())
  }

  @Test fun viewSizeWaitsForPreDraw() {
    val v = ImageView(app)
    val size = RealViewSizeResolver(v).start()
    // Before layout the view is 0×0, so this pre-draw leaves the deferred incomplete.
    v.viewTreeObserver.dispatchOnPreDraw()
    assertFalse(size.isCompleted)
    v.layout(0, 0, 10, 20)
    v.viewTreeObserver.dispatchOnPreDraw()
    assertEquals(PixelSize(10, 20), size.getCompleted())
  }
}
