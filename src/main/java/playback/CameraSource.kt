/*
 * Returns the same Results object it was built with on every call.
 */
package playback

class CameraSource(private val current: Results) {
    class Results(val items: List<Any?>)

    fun results(): Results = current
}
