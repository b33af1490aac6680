package service

/** Runs its [job] when executed. */
class Worker(private val job: Runnable) {
    fun execute() = job.run()
}
