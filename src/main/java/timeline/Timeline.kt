package timeline

/** The periods a player can play, in order, named by their uids. */
class Timeline(val periodUids: List<Any>) {
    fun indexOfPeriod(uid: Any) = periodUids.indexOf(uid)

    fun getPeriod(index: Int, period: TimelinePeriod) = period.also { it.uid = periodUids.getOrNull(index) }
}
