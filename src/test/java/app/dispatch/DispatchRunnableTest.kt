/*
 * Runs DispatchRunnable with each kind against a payload under Robolectric and checks the effect:
 * a task queue drained until busy, network types published, frames counted down, emoji font
 * metadata loaded, toasts shown, lifecycle events sent, sessions advanced, follow-ups posted,
 * analytics events sent, and, for many kinds, exactly one call or registration made on the
 * payload.
 */
package app.dispatch

import android.content.*
import android.database.MatrixCursor
import android.net.*
import android.os.*
import android.widget.Toast
import androidx.activity.*
import androidx.camera.core.impl.*
import androidx.camera.core.impl.CameraStateRegistry.*
import androidx.camera.core.processing.concurrent.*
import androidx.camera.video.internal.audio.*
import androidx.lifecycle.M_2
import androidx.lifecycle.n_2.*
import com.google.firebase.firestore.*
import com.google.firebase.firestore.core.*
import connectivity.*
import emojitext.*
import io.flutter.plugin.common.EventChannel.EventSink
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import service.*
import session.*
import text.*
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val app = RuntimeEnvironment.getApplication()
    // Builds one DispatchRunnable and runs it on the test thread.
    private fun go(payload: Any?, kind: Int) = DispatchRunnable(payload, kind).run()

    // A content provider whose every query returns one row carrying the current code and whose
    // every file open returns the current file.
    class Fonts : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "result_code")).apply { addRow(arrayOf(1, code)) }
        override fun openFile(u: Uri, mode: String) = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        // These are static, so each load case sets both before it loads.
        companion object { var code = 0; lateinit var file: File }
    }

    @Test fun drainsQueueUntilBusy() {
        val q = TaskQueue()
        val ran = mutableListOf<Int>()
        q.pending.addAll(listOf(QueuedRunnable { ran += 1 }, QueuedRunnable { ran += 2 }))
        go(q, 0)
        // The first of these tasks marks the queue busy, so kind 0 stops draining and the task
        // that adds 3 stays queued.
        q.pending.addAll(listOf(QueuedRunnable { q.current = "busy" }, QueuedRunnable { ran += 3 }))
        go(q, 0)
        assertEquals(listOf(1, 2), ran)
        assertEquals(1, q.pending.size)
    }

    @Test fun publishesNetworkTypes() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val got = mutableListOf<Any?>()
        val stream = ConnectivityStream(object : EventSink { override fun success(event: Any?) { got += event } }, Connectivity(app))
        go(stream, 2)
        // With no active network, the second dispatch publishes ["none"] instead of the transport
        // list.
        shadowOf(cm).setActiveNetworkInfo(null)
        go(stream, 2)
        assertEquals(listOf(listOf("wifi"), listOf("none")), got)
    }

    @Test fun countsFrameDown() {
        val c = video.FrameCounter(2)
        // Kind 3 lowers pendingCount by one, from 2 to 1.
        go(c, 3)
        assertEquals(1, c.pendingCount)
    }

    // A minimal font buffer whose emoji metadata slice starts with the int that the first case
    // expects.
    private fun font() = ByteBuffer.allocate(60).apply {
        intArrayOf(0x10000, 0x10000, 0, 0x6d657461, 0, 28, 32, 1, 0, 0, 1, 0x456d6a69, 28, 4, 7).forEach { putInt(it) }
    }.array()

    @Test fun loadsEmojiMetadata() {
        Robolectric.setupContentProvider(Fonts::class.java, "fonts")
        // Each case gives the provider's result code, whether the font file exists, and the
        // expected metadata int or failure message.
        val cases = listOf(Triple(0, true, 7), Triple(1, true, "fetchFonts result is not OK. (1)"), Triple(0, false, "Unable to open file."))
        for ((code, ok, want) in cases) {
            Fonts.code = code
            Fonts.file = File.createTempFile("font", null).apply { if (ok) writeBytes(font()) else delete() }
            val got = mutableListOf<Any>()
            // awaitTermination returns true only after a shutdown, so the load path must shut this
            // pool down once it reports.
            val pool = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
            val loader = FontMetadataLoader(app, "fonts", "emoji").apply { executor = pool }
            loader.load(LoadCallback(object : LoaderCallback {
                override fun onLoaded(metadata: EmojiMetadata) { got += metadata.metadata.getInt(0) }
                override fun onFailed(t: Throwable) { got += t.message!! }
            }, pool))
            assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS))
            assertEquals(listOf(want), got)
            // Success and failure alike leave the loader without a callback.
            assertNull(loader.callback)
        }
    }

    @Test fun showsToast() {
        go(messages.ToastMessage(null), 7)
        // The null toast is skipped, and only the real one counts as shown.
        go(messages.ToastMessage(Toast.makeText(app, "hi", Toast.LENGTH_SHORT)), 7)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test fun runsPendingOnce() {
        var runs = 0
        val h = m_2(Runnable { runs++ })
        // Dispatching twice still runs the runnable only once.
        repeat(2) { go(h, 9) }
        assertEquals(1, runs)
        assertNull(h.b)
    }

    @Test fun sendsPauseAndStop() {
        // Each owner's expected events are pause and stop, stop only, or pause only, depending on
        // its constructor values and flag.
        for ((owner, want) in listOf(
            M_2(0, 0) to listOf(ON_PAUSE, ON_STOP), M_2(0, 1).apply { c = true } to listOf(ON_STOP), M_2(1, 0) to listOf(ON_PAUSE)
        )) {
            go(owner, 20)
            assertEquals(want, owner.f.events)
            assertEquals(ON_STOP in want, owner.d)
        }
    }

    @Test fun advancesSession() {
        // Only an unfinished, uncancelled session advances one step; finished, cancelled or absent
        // controllers stay at 0, and every case clears pending.
        for ((state, steps) in listOf(SessionState() to 1, SessionState(true) to 0, SessionState(false, true) to 0, null to 0)) {
            val conn = Connection(state?.let(::SessionController)).apply { pending = "call" }
            go(conn, 21)
            assertEquals(steps, conn.controller?.step ?: 0)
            assertNull(conn.pending)
        }
    }

    @Test fun postsFollowUp() {
        var ran = 0
        val d = RequestDispatcher(Handler(Looper.getMainLooper())).apply { waiting += Runnable { ran++ } }
        go(Request(d), 23)
        // Kind 23 posts the follow-up to the dispatcher's handler, so the waiting task runs only
        // after the main looper idles.
        assertEquals(0, ran)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ran)
    }

    @Test fun elseSendsEventThenReleases() {
        val c = analytics.EventCollector()
        val got = mutableListOf<Int>()
        c.listenerSet.add { id, _ -> got += id }
        go(c, 29)
        go(c, -1)
        // Across kind 29 and then kind -1, the listeners receive exactly one event, with id 1028.
        assertEquals(listOf(1028), got)
    }

    @Test fun oneCallAndForwardingKinds() {
        var hits = 0
        // Resets hits, dispatches the kind on the payload and requires the payload's counter to
        // read exactly 1, naming the kind if it fails.
        fun <T : Any> case(kind: Int, payload: T, count: T.() -> Int) {
            hits = 0
            go(payload, kind)
            assertEquals("$kind", 1, payload.count())
        }
        // One object implements every listener interface; each callback adds a hit, but the event
        // sink counts only null events.
        val all = object : EventSink, OnOpenAvailableListener, OnConfigureAvailableListener, ListenerRegistration, AudioStream.AudioStreamCallback {
            override fun success(event: Any?) { if (event == null) hits++ }
            override fun onOpenAvailable() { hits++ }
            override fun onConfigureAvailable() { hits++ }
            override fun remove() { hits++ }
        }
        // Kinds 5, 12, 13 and 24 must each trigger exactly one callback on it.
        for (kind in listOf(5, 12, 13, 24)) case(kind, all) { hits }
        case(1, ui.ViewUpdater { hits++ }) { hits }
        case(4, camerax.StateNotifier("on") { hits++ }) { hits }
        case(22, Worker { hits++ }) { hits }
        case(8, n_2()) { menuInvalidations }
        case(10, o_2()) { calls }
        case(11, androidx.camera.camera2.interop.Camera2CameraControl()) { calls }
        // Here the counter is how often the payload appears by identity in a static list, so it
        // must be registered exactly once.
        case(14, concurrent.FutureResult<Int>()) { DeferrableSurfaces.futures.count { it === this } }
        case(15, androidx.concurrent.futures.k_2<Int>()) { androidx.camera.core.impl.utils.futures.Futures.completers.count { it === this } }
        case(16, DualSurfaceProcessor()) { calls.size }
        case(17, DualSurfaceProcessorNode()) { calls }
        case(18, androidx.camera.lifecycle.LifecycleCameraProviderImpl()) { calls }
        case(19, all) { SilentAudioStream.callbacks.count { it === this } }
        case(25, TransactionRunner()) { calls }
        case(26, com.google.firebase.installations.FirebaseInstallations()) { calls }
        case(27, com.mr.flutter.plugin.filepicker.MethodResultWrapper()) { calls }
        case(28, io.flutter.plugin.platform.PlatformViewsController()) { calls }
    }
}
