/*
 * Singleton Size that stands for the image's own dimensions, and is parcelable so it can travel in
 * a Bundle or Intent.
 */
package coil.size

import android.os.Parcel
import android.os.Parcelable

public object OriginalSize : Size() {

  @JvmField
  public val CREATOR: Parcelable.Creator<OriginalSize> = OriginalSizeCreator()

  override fun describeContents(): Int = 0

  override fun toString() = "coil.size.OriginalSize"

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(1) // Dummy data.
  }
}
