package app.dispatch

import java.util.concurrent.CopyOnWriteArrayList

/** Scheduled jobs by state; observers are told about jobs whose state changed. */
class JobRegistry {
    val running = HashSet<ScheduledJob>()
    val finished = HashSet<ScheduledJob>()
    val keyed = HashMap<Any?, ScheduledJob>()
    val observers = CopyOnWriteArrayList<(ScheduledJob) -> Unit>()

    fun notifyJob(job: ScheduledJob) = observers.forEach { it(job) }
}
