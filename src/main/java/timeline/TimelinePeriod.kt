package timeline

/** Scratch holder filled by Timeline.getPeriod. */
class TimelinePeriod {
    var uid: Any? = null
}
