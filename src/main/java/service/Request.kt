package service

import android.os.Handler
import java.util.concurrent.ConcurrentLinkedQueue

class Request(val dispatcher: RequestDispatcher)

/** Holds calls waiting to run; its follow-up step runs them on [executor]'s thread. */
class RequestDispatcher(val executor: Handler) {
    val waiting = ConcurrentLinkedQueue<Runnable>()

    fun runWaiting() {
        while (true) (waiting.poll() ?: return).run()
    }
}
