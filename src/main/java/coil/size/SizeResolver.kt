/*
 * Gives a Size through a suspend call, so resolving can wait without blocking.
 */
package coil.size

interface SizeResolver {
  suspend fun size(): Size
}
