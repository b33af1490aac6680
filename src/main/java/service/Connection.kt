package service

import core.SyncContext
import session.SessionController

/** A service connection: its session [controller], the outstanding scheduled call and its task queue. */
class Connection(var controller: SessionController? = null) {
    var pending: Any? = null
    val executor = SyncContext()

    fun execute(task: Runnable) = executor.execute(task)
}
