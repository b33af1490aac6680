/*
 * Checks TaskDispatcher, another runnable whose action is chosen by an integer kind, against
 * channel, subchannel, load-balancer, binder-connection and hedging classes. A dynamic proxy that
 * implements both StreamListener and ServerListener records the first argument of any call into
 * got, so forwarding kinds are checked by the identity of the last recorded value. Helpers build
 * subchannels over address groups of the unresolved host "h" with the given ports, channel holders
 * backed by a provider registry, and hedging calls with a two-attempt policy. The executor is
 * either direct, running work inline, or a one-thread scheduled pool used for timers.
 */
package app.dispatch2

import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Binder
import binder.*
import camera.messages.StateHolder
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.common.sdkinternal.q_2
import connectivity.*
import core.*
import core.InternalSubchannel.Companion.setState
import java.util.concurrent.*
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import loader.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import rpc.*
import rpc.ConnectivityState.*

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    // Runs every submitted task immediately on the caller's thread.
    private val direct = Executor(Runnable::run)
    private val U = Status.UNAVAILABLE
    private val got = mutableListOf<Any?>()
    // The handler ignores the method name, records a[0] and returns null, so any listener method
    // on either interface ends up in got.
    private val rec = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StreamListener::class.java, ServerListener::class.java)) { _, _, a -> got += a[0]; null }

    private fun run(kind: Int, r: Any?, a: Any?) = TaskDispatcher(kind, r, a).run()
    private fun pool() = Executors.newScheduledThreadPool(1)
    // createUnresolved skips any name lookup; two addresses are equal when host and port match,
    // which lets tests compare addr(6) to a transport's address.
    private fun addr(p: Int) = java.net.InetSocketAddress.createUnresolved("h", p)
    // Each port list becomes one EquivalentAddressGroup, so sub(listOf(1, 2), listOf(3)) gives two
    // groups holding two addresses and one address.
    private fun groups(vararg g: List<Int>) = g.map { EquivalentAddressGroup(it.map(::addr)) }
    private fun sub(vararg g: List<Int>) = InternalSubchannel(groups(*g), pool())
    private fun end(s: InternalSubchannel, t: Any?) =
        s.syncContext.execute(TaskDispatcher(20, U, StateHolder(s).apply { owner = s; expected = t }))
    // The policy allows two attempts; the 1000000000 value matches the roughly 1000 ms hedging
    // delay checked in hedging().
    private fun call(x: ScheduledExecutorService) = HedgingCall(HedgingCall.HedgingPolicy(2, 1000000000), null, x, direct, rec as ServerListener)

    // Ignores listeners, so the future's completion is observed only by calling run or cancel
    // directly.
    class Fut<V : Any>(c: Callable<V>) : FutureTask<V>(c), ListenableFuture<V> { override fun addListener(l: Runnable, e: Executor) {} }

    // Records every address update and error, and returns the fixed status r from
    // acceptResolvedAddresses.
    class Bal(val r: Status) : LoadBalancer() {
        val got = mutableListOf<Any?>()
        override fun acceptResolvedAddresses(a: ResolvedAddresses) = r.also { got += a }
        override fun handleNameResolutionError(s: Status) { got += s }
        override fun shutdown() { got += "shutdown" }
    }

    // Builds a channel whose LbHelper resolves policies through a registry with default policy "a"
    // and the given providers.
    private fun holder(vararg p: LoadBalancerProvider) = ManagedChannelImpl("t", true, direct).let {
        it.lbHelperRef = LbHelper(it, PolicyRegistry("a", ProviderRegistry(*p)))
        ChannelHolder(it, it.lbHelperRef!!, it.version)
    }

    // Runs kind 22 with addresses ["x"]; an IdentityHashMap is used so attribute keys match by
    // identity rather than by equals.
    private fun result(h: ChannelHolder, c: ConfigOrError?, vararg at: Pair<Any, Any>) =
        run(22, ResolutionResult(listOf("x"), Attributes(java.util.IdentityHashMap(mapOf(*at))), c), h)

    @Test fun binderConnectAndTimeout() {
        val x = pool()
        val c = ServiceConnector(ServiceConnector.Owner(x)).apply { queued += PendingRequest(1) }
        run(2, c, null)
        // A null binder fails with "Null service connection", resets the state to 0 and empties
        // the queue.
        assertEquals(listOf("Null service connection", 0, 0), listOf(c.failure, c.state, c.queued.size))
        c.queued += PendingRequest(2)
        run(2, c, Binder())
        x.apply { shutdown(); awaitTermination(5, TimeUnit.SECONDS) }
        // The pool is shut down and awaited first, so the scheduled connect work has finished
        // before its state is read.
        assertEquals(listOf(2, setOf(2)), listOf(c.state, c.pendingRequests.keys))
        val r = c.pendingRequests[2]!!
        // Running the timeout task twice fails the request once, and the second run does not
        // throw.
        TaskDispatcher(3, c, r).apply { run(); run() }
        assertEquals("Timed out waiting for response", r.result.task.exception!!.message)
    }

    @Test fun futureToCoroutine() {
        // Bridges the future into a suspended coroutine through TaskDispatcher, returning a
        // Result.
        fun await(f: Fut<*>) = runBlocking { runCatching { suspendCancellableCoroutine<Any?> { TaskDispatcher(f, it).run() } } }
        assertEquals(5, await(Fut { 5 }.apply { run() }).getOrNull())
        assertTrue(await(Fut<Int> { throw Error() }.apply { run() }).exceptionOrNull() is Error)
        // A cancelled future resumes the coroutine with CancellationException.
        assertTrue(await(Fut { 1 }.apply { cancel(false) }).exceptionOrNull() is CancellationException)
    }

    @Test fun unregisters() {
        val app = RuntimeEnvironment.getApplication()
        val s = SystemServices(app)
        val cb = network.NetworkCallback().also { s.connectivityManager.registerDefaultNetworkCallback(it) }
        val r = BroadcastReceiverImpl().also { app.registerReceiver(it, IntentFilter("a")) }
        run(5, cb, s)
        run(6, r, s)
        // Kind 5 unregisters the network callback, and kind 6 unregisters the broadcast receiver.
        assertTrue(cb !in shadowOf(s.connectivityManager).networkCallbacks && shadowOf(app).registeredReceivers.none { it.broadcastReceiver === r })
    }

    @Test fun handsOn() {
        run(0, fonts.FontHolder { got += it }, Typeface.DEFAULT)
        // A FontHolder with a null callback takes the value without error and records nothing.
        run(0, fonts.FontHolder(null), "")
        run(1, Acceptor { got += it }, 7)
        assertEquals(listOf(Typeface.DEFAULT, 7), got)
        val l = Loader()
        val done = LoaderTask(l).also { run(7, "d", it) }
        val gone = LoaderTask(l).apply { cancelled.set(true) }.also { run(7, "c", it) }
        // Kind 7 delivers the data as result, or as cancelledData once the cancelled flag is set,
        // and both tasks end in state 3.
        assertEquals(listOf("d", "c", 3, 3), listOf(l.result, l.cancelledData, done.state, gone.state))
        val n = NameResolution()
        run(8, StringBuilder("d"), n)
        run(9, U.withDescription("g"), n)
        run(10, "m", n)
        val f = n.calls[0][1] as Status
        // Kind 8 turns the builder's text into a Status with code 2 and description "d"; the
        // remaining entries record the later calls in order, including code 14 with "g" and a
        // "message" call with "m".
        assertEquals(listOf(2, "d", true, "cancel", 14, "g", "message", "m"), listOf(f.code, f.description) + n.calls.flatten().drop(2))
    }

    @Test fun forwarding() {
        val hs = listOf(StreamHolder(rec as StreamListener), ServerHolder(rec as ServerListener),
            TaskHolder(call(pool()), null, 16, false))
        for ((k, v) in listOf(12 to StreamEvent(), 13 to PickResult(), 14 to SubchannelEvent(), 15 to messages.MessageEvent(),
            16 to Status.OK, 17 to frames.Frame(), 18 to RequestPath(), 27 to RequestPath(), 28 to frames.Frame())) {
            // Kinds below 17 go to the stream holder, kinds 17 and 18 to the server holder, and
            // kinds 27 and 28 to the TaskHolder.
            run(k, v, hs[if (k < 17) 0 else if (k < 19) 1 else 2])
            assertSame(v, got.last())
        }
    }

    @Test fun addressUpdate() {
        val s = sub(listOf(1, 2))
        val t = ManagedTransport(addr(2)).also { s.activeTransport = it }
        s.addressIndex.index = 1
        setState(s, READY)
        // Port 2 is still listed as the second address of the second group, so the transport is
        // kept and the index moves to group 1, index 1.
        run(19, groups(listOf(3), listOf(4, 2)), s)
        assertEquals(listOf(1, 1, t), listOf(s.addressIndex.group, s.addressIndex.index, s.activeTransport))
        // Port 2 is gone now, so the subchannel drops to IDLE and schedules the old transport's
        // shutdown more than 3 s ahead.
        run(19, groups(listOf(5)), s)
        val h = s.closingTransport!!
        assertEquals(listOf(IDLE, null, t, true), listOf(s.stateRef.state, s.activeTransport, s.closingStatusHandler, h.future!!.getDelay(TimeUnit.SECONDS) > 3))
        // Running the delayed handler shuts the transport down with code 14 (UNAVAILABLE) and
        // clears the handler.
        h.run()
        assertEquals(listOf(14, null), listOf(t.shutdownStatus?.code, s.closingStatusHandler))
        setState(s, CONNECTING)
        val p = ManagedTransport(addr(5)).also { s.pendingTransport = it }
        // While CONNECTING, the pending transport is shut down with code 14 and replaced by one at
        // the new address.
        run(19, groups(listOf(6)), s)
        assertEquals(listOf(14, addr(6)), listOf(p.shutdownStatus?.code, s.pendingTransport?.address))
    }

    @Test fun transportEnd() {
        val s = sub(listOf(1, 2), listOf(3))
        // Ending the active transport returns the subchannel to IDLE.
        end(s, ManagedTransport(addr(1)).also { s.activeTransport = it })
        assertEquals(IDLE, s.stateRef.state)
        setState(s, CONNECTING)
        InternalSubchannel.startNewTransport(s)
        // Each failed pending transport moves on to the next address: port 1, then 2, then 3 in
        // the second group.
        repeat(2) { end(s, s.pendingTransport) }
        assertEquals(addr(3), s.pendingTransport!!.address)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(300))
        end(s, s.pendingTransport)
        // Once every address has failed, the state becomes TRANSIENT_FAILURE; the logged 700000000
        // ns delay is measured after the 300 ms clock advance.
        assertEquals(listOf(TRANSIENT_FAILURE, "2: TRANSIENT_FAILURE (14). Will reconnect after 700000000 ns"),
            listOf(s.stateRef.state, s.channelLogger.entries.last()))
    }

    @Test fun resolutionErrorAndShutdownCheck() {
        val h = holder()
        val b = Bal(U).also { h.helper.autoBalancer.delegate = it }
        repeat(2) { run(21, U, h) }
        // Two identical resolution errors are logged only once, yet both reach the balancer.
        assertEquals(1, h.channel.channelLogger.entries.count { it.startsWith("3: Failed to resolve") })
        assertEquals(listOf(U, U, null), b.got + h.channel.nameResolverHelper.state.get())
        // Kind 11 throws unless the channel's shutdown flag is set.
        assertThrows(IllegalStateException::class.java) { run(11, null, ChannelState(h)) }
        h.channel.shutdownFlag.set(true)
        run(11, null, ChannelState(h))
    }

    @Test fun resolutionResult() {
        val bs = mutableListOf<Bal>()
        // Provider "b" yields balancers that reject addresses with UNAVAILABLE, while provider "a"
        // accepts them with OK.
        val pb = LoadBalancerProvider("b") { Bal(U).also(bs::add) }
        val h = holder(LoadBalancerProvider("a") { Bal(Status.OK).also(bs::add) }, pb)
        val c = service.Connection().apply { pending = 1 }
        val mon = ServiceConfigMonitor(c)
        val m = ServiceConfigMonitor.SERVICE_CONFIG_KEY to ServiceConfigStateHolder(mon)
        val mc = mapOf("m" to 1)
        val cfg = ParsedServiceConfig(mc, null, "r")
        result(h, ConfigOrError(cfg, null), m)
        // An error result after a good one keeps the last good config and reuses the same
        // balancer.
        result(h, ConfigOrError(null, Status.INTERNAL), m)
        val ra = bs[0].got[1] as ResolvedAddresses
        assertEquals(listOf(mc, "r", cfg, CONNECTING, 1, null, listOf("x"), mc),
            listOf((h.channel.nameResolverHelper.state.get() as ConfigSelector).methodConfigs, h.channel.serviceConfigHolder.value, h.channel.lastGoodConfig,
                h.helper.balancingState, bs.size, c.pending, ra.addresses, ra.attributes.data[LoadBalancer.ATTR_PREFERRED]))
        result(h, ConfigOrError(ParsedServiceConfig(null, PolicySelection(pb, "c"), null), null), m)
        val rb = bs[1].got[0] as ResolvedAddresses
        // Switching to provider "b" shuts the old balancer down, passes config "c" to the new one,
        // and leaves the monitor not accepted.
        assertEquals(listOf("shutdown", "c", false), listOf(bs[0].got.last(), rb.loadBalancingPolicyConfig, mon.accepted))
    }

    @Test fun subscriptions() {
        val rc = ManagedChannelImpl("t", true, direct).nameResolverHelper
        val ch = rc.channel
        val (a, b) = List(2) { SubscriptionItem(rc).also { run(23, it, rc) } }
        // Subscribing a again does not add a duplicate to the pending set.
        run(23, a, rc)
        assertEquals(listOf(a, b), ch.pendingSet!!.toList())
        assertTrue(ch.listenerKey in ch.serializer.keys)
        listOf(a, b).forEach { run(24, DeferredTask { got += it }, it) }
        // After both deferred tasks run, the pending set is gone and the listener is removed from
        // the serializer.
        assertEquals(listOf(null, 2, false), listOf(ch.pendingSet, got.size, ch.listenerKey in ch.serializer.keys))
        rc.updateSelector(null)
        // With a null selector, a new subscription is cancelled at once.
        assertTrue(SubscriptionItem(rc).also { run(23, it, rc) }.cancelled)
    }

    @Test fun hedging() {
        val x = pool()
        val c = call(x)
        // Kind 25 starts attempt 0 and schedules the next hedge about a second later.
        run(25, HedgingEvent(0), TaskDispatcher(26, StateHolder(c.lock), c))
        val next = c.scheduledHedging!!
        assertTrue(next.future!!.getDelay(TimeUnit.MILLISECONDS) in 900..1000)
        // Stops the pool so the timer never fires, then the test runs the scheduled hedge by hand.
        x.shutdownNow()
        TaskDispatcher(c, next, 26, false).run()
        // The manual run finalizes the call, leaves no further hedge scheduled and drains two
        // entries.
        assertEquals(listOf(true, null, 2), listOf(c.state.finalized, c.scheduledHedging, c.drained.size))
        val e = HedgingEvent(2)
        run(25, e, TaskDispatcher(26, StateHolder(c.lock).apply { cancelled = true }, c))
        // When the holder is cancelled, the new stream is closed as "Unneeded hedging", its
        // listener becomes a TaskHolder, and nothing more is drained.
        assertTrue(e.stream.closeStatus?.description == "Unneeded hedging" && e.stream.listener is TaskHolder && c.drained.size == 2)
    }

    @Test fun reaper() {
        val q = java.lang.ref.ReferenceQueue<Any>()
        val set = HashSet<q_2>()
        List(2) { q_2(Any(), q, set) }.forEach { it.enqueue() }
        // Kind -1 drains the reference queue on its own thread and removes each entry from the
        // set; the thread must finish within 5 s.
        val t = Thread(TaskDispatcher(-1, q, set)).apply { start(); join(5000) }
        assertTrue(!t.isAlive && set.isEmpty())
    }
}
