/*
 * Wraps the runnable run on update; its job handle stays null until set.
 */
package app.dispatch

class ScheduledJob(val onUpdate: Runnable) {
    var handle: JobHandle? = null
}
