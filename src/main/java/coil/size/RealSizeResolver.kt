/*
 * Always yields OriginalSize without suspending; every instance is equal to every other and shares
 * OriginalSize's hash code.
 */
package coil.size

public class RealSizeResolver : SizeResolver {

  override suspend fun size(): Size {
    return OriginalSize
  }

  override fun equals(other: Any?): Boolean {
    return this === other || other is RealSizeResolver
  }

  override fun hashCode(): Int {
    return OriginalSize.hashCode()
  }

  override fun toString(): String {
    return "RealSizeResolver(size=$OriginalSize)"
  }
}
