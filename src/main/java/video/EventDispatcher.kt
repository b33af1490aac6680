package video

/** Links the video renderer to the player's listener. */
class EventDispatcher(val listener: ComponentListener)
