package player

import analytics.EventCollector
import analytics.ListenerSet
import format.FormatInfo
import format.SizeInfo
import mediaqueue.PeriodQueueTracker
import timeline.Timeline

/** The player state the video renderer reports to; it attaches itself and a queue tracker to its collector. */
class Player(val collector: EventCollector = EventCollector()) {
    var sizeInfo: SizeInfo? = null
    var formatInfo: FormatInfo? = null
    val listeners = ListenerSet<Any>()
    var timeline = Timeline(emptyList())
    var currentPeriodIndex = 0

    init {
        collector.player = this
        collector.queueTracker = PeriodQueueTracker()
    }

    fun currentTimeline() = timeline
}
