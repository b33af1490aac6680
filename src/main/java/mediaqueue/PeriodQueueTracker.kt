package mediaqueue

import mediasource.MediaPeriodKey
import player.Player
import timeline.Timeline
import timeline.TimelinePeriod

/** Tracks the queued media periods and the timeline each of them belongs to. */
class PeriodQueueTracker {
    var queue: List<*> = emptyList<Any>()
    var playingPeriod: MediaPeriodKey? = null
    var readingPeriod: MediaPeriodKey? = null
    var currentPeriodId: MediaPeriodKey? = null
    val period = TimelinePeriod()
    private val timelines = HashMap<MediaPeriodKey, Timeline>()

    fun timelineFor(key: MediaPeriodKey) = timelines[key]

    /** Maps every tracked period that [timeline] contains onto it; the others lose their mapping. */
    fun updateQueue(timeline: Timeline) {
        timelines.clear()
        for (key in queue + listOf(playingPeriod, readingPeriod, currentPeriodId)) {
            if (key is MediaPeriodKey && timeline.indexOfPeriod(key.uid) >= 0) timelines[key] = timeline
        }
    }

    companion object {
        /** The entry of [queue] (or [playing]) that the player's current period belongs to, or null. */
        fun resolveCurrentPeriodId(player: Player, queue: List<*>, playing: MediaPeriodKey?, period: TimelinePeriod?): MediaPeriodKey? {
            val uid = player.currentTimeline().getPeriod(player.currentPeriodIndex, period ?: TimelinePeriod()).uid ?: return null
            return (queue + playing).firstOrNull { it is MediaPeriodKey && it.uid == uid } as MediaPeriodKey?
        }
    }
}
