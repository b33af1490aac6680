/*
 * Declares an abstract size that is Parcelable, so subclasses can be parcelled.
 */
package coil.size

import android.os.Parcelable

abstract class Size : Parcelable
