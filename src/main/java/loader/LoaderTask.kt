package loader

import java.util.concurrent.atomic.AtomicBoolean

/** A background load whose result goes back to its [dispatcher]; state 3 = finished. */
class LoaderTask(val dispatcher: Loader) {
    val cancelled = AtomicBoolean()
    @Volatile var state = 1
}
