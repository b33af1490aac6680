package video

/** Frames handed out and not yet rendered. */
class FrameCounter(var pendingCount: Int = 0)
