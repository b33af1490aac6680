/*
 * A fixed size with positive width and height, written to a parcel as two ints in that order for
 * PixelSizeCreator to read back.
 */
package coil.size

import android.os.Parcel
import android.os.Parcelable

data class PixelSize @JvmOverloads constructor (
    val width: Int,
    val height: Int,
) : Size() {

    init {
        // For example, PixelSize(0, 10) throws IllegalArgumentException; this check also runs when
        // unparceling.
        require(width > 0 && height > 0) { "width and height must be > 0." }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(width)
        out.writeInt(height)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PixelSize> = PixelSizeCreator()
    }
}
