package tasks

import service.RequestDispatcher

/** Runs one follow-up step on [target], chosen by [kind]. */
class SwitchRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            16 -> (target as RequestDispatcher).runWaiting()
        }
    }
}
