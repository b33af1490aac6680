package analytics

import android.os.SystemClock
import mediaqueue.PeriodQueueTracker
import mediasource.MediaPeriodKey
import player.Player

/** Stamps playback events with the time and period they belong to and passes them to its listeners. */
class EventCollector {
    var player: Player? = null
    var queueTracker: PeriodQueueTracker? = null
    val listenerSet = ListenerSet<Pair<EventTime, Any>>()

    fun eventTimeFor(period: MediaPeriodKey?) =
        EventTime(SystemClock.elapsedRealtime(), period?.let { queueTracker?.timelineFor(it) }, period)

    fun currentEventTime() = eventTimeFor(queueTracker?.currentPeriodId)

    fun latestEventTime() = eventTimeFor(queueTracker?.readingPeriod)

    fun sendEvent(eventTime: EventTime, eventId: Int, event: Any) = listenerSet.send(eventId, eventTime to event)
}
