package core

/** Immutable state of a hedged call; [index] is the index of the next substream. */
data class HedgingState(
    val attempts: List<HedgingEvent>,
    val pending: Any?,
    val sent: Any?,
    val committed: Any?,
    val frozen: Boolean,
    val transparent: Boolean,
    val finalized: Boolean,
    val index: Int,
) {
    fun withAttempt(event: HedgingEvent) = copy(attempts = attempts + event, index = index + 1)
}
