/*
 * Recreates PixelSize from the two ints written by writeToParcel.
 */
package coil.size

import android.os.Parcel
import android.os.Parcelable

internal class PixelSizeCreator : Parcelable.Creator<PixelSize> {

  override fun createFromParcel(parcel: Parcel): PixelSize {
    // Kotlin evaluates arguments left to right, so width is read before height, matching the write
    // order.
    return PixelSize(parcel.readInt(), parcel.readInt())
  }

  override fun newArray(size: Int): Array<PixelSize?> {
    return arrayOfNulls(size)
  }
}
