package player

/** Decoder counters of a renderer; it is the lock they are updated under. */
class Counters
