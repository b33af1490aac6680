package mediasource

/** Names a media period by the uid of its timeline period. */
data class MediaPeriodKey(val uid: Any)
