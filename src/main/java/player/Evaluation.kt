package player

/** How a decoder reuse was evaluated; dropped by the renderer's format event. */
class Evaluation
