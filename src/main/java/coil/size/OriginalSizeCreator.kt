/*
 * Unparcels OriginalSize by reading and discarding the placeholder int, then returning the
 * singleton.
 */
package coil.size

import android.os.Parcel
import android.os.Parcelable

internal class OriginalSizeCreator : Parcelable.Creator<OriginalSize> {
  override fun createFromParcel(parcel: Parcel): OriginalSize {
    // Consumes the int that writeToParcel wrote, so later reads start at the right position.
    parcel.readInt()
    return OriginalSize
  }

  override fun newArray(size: Int): Array<OriginalSize?> {
    return arrayOfNulls(size)
  }
}
