package analytics

import mediasource.MediaPeriodKey
import timeline.Timeline

/** When an event happened, and in which period of which timeline (null when unknown). */
data class EventTime(val realtimeMs: Long, val timeline: Timeline?, val period: MediaPeriodKey?)
