package binder

/** Kind 0: sends the connector's queued requests, which then wait for their responses. */
class ServiceRunnable(val connector: ServiceConnector, val kind: Int) : Runnable {
    override fun run() {
        synchronized(connector) {
            while (true) connector.queued.removeFirstOrNull()?.let { connector.pendingRequests[it.id] = it } ?: break
        }
    }
}
