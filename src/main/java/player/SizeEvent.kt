package player

import format.SizeInfo

/** Tells the player's listeners of a new video size. */
class SizeEvent(val size: SizeInfo)
