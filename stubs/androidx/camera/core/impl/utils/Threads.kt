// Stand-in for CameraX's Threads helper: runs the runnable, then releases the latch.
package androidx.camera.core.impl.utils

import java.util.concurrent.CountDownLatch

object Threads {
    @JvmStatic
    fun a(runnable: Runnable, latch: CountDownLatch) {
        try {
            runnable.run()
        } finally {
            latch.countDown()
        }
    }
}
