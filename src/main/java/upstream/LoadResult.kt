package upstream

/** The outcome of one load. */
class LoadResult
