/*
 * Checks that TaskRunnable, built from an integer kind plus a target and an argument, performs a
 * different action for each kind, verified through side effects on real or test collaborators. A
 * shared Player wired to an EventDispatcher collects analytics events as [id, eventTime, event]
 * triples, and a shared reply sink collects Firestore channel replies in call order. Some tasks
 * come from other constructors (registry plus job, dispatcher plus format plus evaluation) and are
 * run without a numeric kind. Firestore cases run on a separate thread through offMain, and the
 * remaining kinds run inline on the test thread.
 */
package app.dispatch

import analytics.*
import android.content.Intent
import android.graphics.Bitmap
import androidx.camera.core.*
import androidx.camera.core.impl.utils.*
import androidx.camera.core.processing.concurrent.*
import androidx.camera.lifecycle.*
import auth.AuthPlugin
import results.ResultHolder
import com.google.android.gms.tasks.*
import com.google.firebase.*
import com.google.firebase.firestore.*
import com.llfbandit.record.record.RecordState
import com.llfbandit.record.record.recorder.*
import com.llfbandit.record.record.stream.*
import common.Receiver
import concurrent.FutureResult
import connectivity.*
import firestore.*
import format.*
import imaging.*
import io.flutter.plugin.common.*
import io.flutter.plugins.firebase.messaging.*
import java.io.*
import java.util.concurrent.*
import listing.*
import mediasource.MediaPeriodKey
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import player.*
import source.Loader
import strictmode.PolicyViolation
import upstream.LoadResult
import video.*

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val player = Player()
    private val dispatcher = EventDispatcher(ComponentListener(player))
    // Each collector callback is flattened into [id, eventTime, event], so tests can destructure
    // events.single() or pick positions 0 and 2.
    private val events = ArrayList<List<Any>>().also { l -> player.collector.listenerSet.add { id, (t, e) -> l.add(listOf(id, t, e)) } }
    private val replies = ArrayList<Any?>()
    // Every reply is appended, so the order of replies matches the order of the run calls that
    // produced them.
    private val reply = BasicMessageChannel.Reply<Any?> { replies.add(it) }

    // Builds a task and runs it synchronously on the calling thread, so its side effects are
    // visible on the next line.
    private fun run(k: Int, t: Any?, a: Any?) = TaskRunnable(k, t, a).run()

    // Runs the block on a new thread and waits on FutureTask.get, so a failed assertion inside
    // comes back to the test wrapped in an ExecutionException.
    private fun offMain(block: () -> Unit) { FutureTask { block() }.also { Thread(it).start() }.get() }

    @Test fun kind0StartsJob() {
        val seen = ArrayList<Any?>()
        lateinit var job: ScheduledJob
        // The lambda reads job.handle when it runs, not when it is created; lateinit lets the job
        // refer to itself.
        job = ScheduledJob { seen.add(job.handle) }
        val handle = JobHandle({ seen.add(job.handle) }, null, null)
        // Both the job body and the handle's runnable record job.handle, so the recorded values
        // show when kind 0 stores the handle on the job.
        run(0, job, handle)
        // The expected [null, handle] means one runnable fires before the handle is stored on the
        // job and the other fires after.
        assertEquals(listOf(null, handle), seen)
    }

    @Test fun kind1FinishesJob() {
        // Runs the same scenario twice so that both states of the queue's active flag are covered.
        for (active in listOf(false, true)) {
            val r = JobRegistry()
            val (old, job) = List(2) { ScheduledJob {} }
            val told = ArrayList<ScheduledJob>()
            r.observers.add { told.add(it) }
            r.finished.add(old)
            r.running.add(job)
            // The handle carries a lazily created TaskQueue under key "k"; its active flag decides
            // the keyed outcome asserted below.
            job.handle = JobHandle({}, lazyOf(TaskQueue().also { it.active = active }), "k")
            r.keyed["k"] = job
            TaskRunnable(r, job).run()
            assertEquals(setOf(old, job), r.finished)
            // Key "k" stays in keyed only when the queue is active; otherwise finishing the job
            // removes it.
            assertEquals(active, "k" in r.keyed)
            // Observers hear about the newly finished job first and then the job that was already
            // finished.
            assertEquals(listOf(job, old), told)
        }
    }

    @Test fun kinds2And3HandValuesOn() {
        val receiver = Receiver<Any?>()
        val loader = Loader()
        run(2, receiver, "v")
        run(3, loader, LoadResult())
        // Kind 2 stores the value on the Receiver, and kind 3 hands the LoadResult to the Loader.
        assertTrue(receiver.value == "v" && loader.result != null)
    }

    @Test fun kinds4And25PublishLists() {
        val got = ArrayList<Any?>()
        val sink = object : EventChannel.EventSink { override fun success(event: Any?) { got.add(event) } }
        val list = arrayListOf("wifi")
        run(4, ConnectivityStream(sink, Connectivity(RuntimeEnvironment.getApplication())), list)
        run(25, ListStream().apply { events = sink }, listOf("a"))
        // Kind 4 forwards the very same list instance to the event sink without copying it.
        assertSame(list, got[0])
        // Kind 25 wraps the list in an ItemList that still compares equal to the plain list.
        assertTrue(got[1] is ItemList && got[1] == listOf("a"))
    }

    @Test fun kind6SendsSize() {
        val size = SizeInfo(640, 480)
        val got = ArrayList<Any>()
        player.listeners.add { id, e -> got.addAll(listOf(id, (e as SizeEvent).size)) }
        run(6, dispatcher, size)
        assertSame(size, player.sizeInfo)
        // The size change reaches listeners under event id 25.
        assertEquals(listOf(25, size), got)
    }

    @Test fun kind7SendsFormatEvent() {
        val format = FormatInfo("v")
        TaskRunnable(dispatcher, format, Evaluation()).run()
        assertSame(format, player.formatInfo)
        // Only the id (1017) and the event (EventAction(2)) are compared, because the event time
        // varies from run to run.
        assertEquals(listOf(1017, EventAction(2)), events.single().let { listOf(it[0], it[2]) })
    }

    @Test fun kind8SendsReadingEvent() {
        val reading = MediaPeriodKey("p")
        val counters = Counters()
        // Sets a reading period so the test can check that the event time refers to it.
        player.collector.queueTracker!!.readingPeriod = reading
        player.formatInfo = FormatInfo(null)
        run(8, dispatcher, counters)
        val (id, time, e) = events.single()
        e as a_2
        // Kind 8 reports id 1020 with the counters and flags 16, and its event time points at the
        // reading period set above.
        assertEquals(listOf(1020, reading, time, counters, 16), listOf(id, (time as EventTime).period, e.eventTime, e.counters, e.flags))
        // Kind 8 also clears the player's formatInfo.
        assertNull(player.formatInfo)
    }

    @Test fun kind9SettlesHolder() {
        val (ok, failed) = List(2) { ResultHolder() }
        run(9, FutureResult<Any>().apply { complete(ProcessCameraProvider()) }, ok)
        run(9, FutureResult<Any>().apply { completeExceptionally(IOException()) }, failed)
        // Kind 9 copies the future's outcome into the holder; the failure arrives as
        // ExecutionException, the wrapper that Future.get throws around the IOException.
        assertTrue(ok.result!!.getOrNull() is ProcessCameraProvider && failed.result!!.exceptionOrNull() is ExecutionException)
    }

    @Test fun kind10TearsDownAuth() {
        val p = AuthPlugin()
        p.listeners["a"] = {}
        AuthPlugin.instances["a"] = 1
        val done = TaskCompletionSource<Any?>()
        run(10, p, done)
        // Kind 10 clears the plugin's own listeners and the shared instances map before completing
        // the task.
        assertTrue(p.listeners.isEmpty() && AuthPlugin.instances.isEmpty() && done.task.isSuccessful)
    }

    @Test fun kind12DeletesApp() {
        FirebaseApp.initializeApp(FirebaseOptions("k", "id"), "gone")
        val (done, again) = List(2) { TaskCompletionSource<Any?>() }
        run(12, "gone", done)
        run(12, "gone", again)
        // The second run finds no app named "gone" and fails its task with IllegalStateException.
        assertTrue(done.task.isSuccessful && again.task.exception is IllegalStateException)
    }

    @Test fun firestoreKindsReply() = offMain {
        val app = FirestoreApp("fs")
        val db = FirestorePlugin.getFirestore(app)
        run(13, app, ClearPersistenceReply(reply))
        run(14, app, DisableNetworkReply(reply))
        // Captures the network state between the disable call and the enable call.
        val off = !db.networkEnabled
        run(17, app, EnableNetworkReply(reply))
        // Kind 15 takes a Boolean rather than an app and turns Firestore logging on.
        run(15, true, LoggingReply(reply))
        run(18, app, PendingWritesReply(reply))
        assertTrue(off && db.networkEnabled && FirebaseFirestore.logging)
        // Each of the five successful calls replies with a single-element [null] list.
        assertEquals(List(5) { listOf(null) }, replies)
        Tasks.await(db.terminate())
        run(14, app, DisableNetworkReply(reply))
        // After terminate, the same disable call replies with a three-element list instead of
        // [null].
        assertEquals(3, (replies[5] as List<*>).size)
    }

    @Test fun kinds19And16Terminate() = offMain {
        val (a, b) = listOf("x", "y").map { FirestorePlugin.getFirestore(FirestoreApp(it)) }
        // A fresh FirestoreApp with the same name "x" still reaches instance a, while instance b
        // is left registered.
        run(19, FirestoreApp("x"), TerminateReply(reply))
        assertTrue(a.terminated && a !in FirestorePlugin.instances && b in FirestorePlugin.instances)
        assertEquals(listOf(listOf(null)), replies)
        val p = FirestorePlugin()
        p.listeners["l"] = object : ListenerRegistration { override fun remove() {} }
        val done = TaskCompletionSource<Any?>()
        // Kind 16 terminates every remaining instance and clears the plugin's listener map before
        // completing the task.
        run(16, p, done)
        assertTrue(b.terminated && FirestorePlugin.instances.isEmpty() && p.listeners.isEmpty() && done.task.isSuccessful)
    }

    @Test fun kind26LogsAndRethrows() {
        val v = PolicyViolation("x")
        // Kind 26 rethrows the exact violation object it was given.
        assertSame(v, assertThrows(PolicyViolation::class.java) { run(26, "F", v) })
        // Before rethrowing, kind 26 logs the violation under the tag FragmentStrictMode.
        assertSame(v, ShadowLog.getLogsForTag("FragmentStrictMode").single().throwable)
    }

    @Test fun forwardingKinds() {
        val bytes = byteArrayOf(1)
        val sink = BitmapSink()
        val out = ByteArrayOutputStream()
        var ran = false
        // A single latch is shared by the kinds that take one; its count is never asserted.
        val latch = CountDownLatch(2)
        val rt = RecordThread()
        val rs = RecorderRecordStreamHandler()
        val ss = RecorderStateStreamHandler()
        val live = MappingRedirectableLiveData<Any>()
        val dp = DualSurfaceProcessor()
        val (bitmap, intent, error, source, request) =
            listOf(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), Intent(), Exception(), androidx.lifecycle.C_2(), SurfaceRequest())
        // Each case pairs a task with a check of the one side effect that its kind should produce.
        val cases = listOf<Pair<TaskRunnable, () -> Boolean>>(
            TaskRunnable(5, ByteArrayInputStream(bytes), out) to { out.toByteArray().contentEquals(bytes) },
            TaskRunnable(11, BitmapPublisher(sink), bitmap) to { sink.bitmap === bitmap },
            TaskRunnable(20, intent, latch) to { FlutterFirebaseMessagingBackgroundService.u.intents.last() === intent },
            TaskRunnable(21, rt, latch) to { rt.latches == listOf(latch) },
            TaskRunnable(22, rs, bytes) to { rs.sent.single() === bytes },
            TaskRunnable(23, ss, error) to { ss.error === error },
            TaskRunnable(24, ss, RecordState.PAUSE) to { ss.state == RecordState.PAUSE },
            TaskRunnable(27, live, source) to { live.source === source },
            TaskRunnable(28, Runnable { ran = true }, latch) to { ran },
            TaskRunnable(29, dp, request) to { dp.calls == listOf(listOf("g", request)) },
        )
        for ((task, check) in cases) {
            task.run()
            // The message names the kind, so a failure points to the exact case in the list.
            assertTrue("kind ${task.kind}", check())
        }
    }
}
