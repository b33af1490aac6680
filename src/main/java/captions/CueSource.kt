/*
 * Gives the caption cues at a time in microseconds, plus indexed event times.
 */
package captions

interface CueSource {
    fun nextEventIndex(timeUs: Long): Int

    fun eventTimeAt(index: Int): Long

    fun cuesAt(timeUs: Long): List<*>

    fun eventCount(): Int
}
