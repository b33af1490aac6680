package concurrent

import java.util.concurrent.CompletableFuture

/** A future settled from outside with complete/completeExceptionally. */
class FutureResult<T> : CompletableFuture<T>()
