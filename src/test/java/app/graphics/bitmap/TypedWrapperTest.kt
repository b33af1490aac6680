/*
 * Checks TypedWrapper, whose constructors take targets of many unrelated types, against bitmaps,
 * protobuf byte-string trees, group encoding, content info, cues, window-layout listeners, client
 * streams, connection reports and task callbacks. Each test builds a wrapper over a fake or a real
 * platform object and asserts the effect on that object. The helper classes supply a minimal
 * byte-string leaf, a component with listener methods the wrapper looks up reflectively, and a
 * drawable that records its canvas size at draw time.
 */
package app.graphics.bitmap

import android.app.Activity
import android.content.ClipData
import android.graphics.Bitmap
import android.graphics.Bitmap.Config.*
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import androidx.datastore.preferences.protobuf.Y_2
import androidx.datastore.preferences.protobuf.j0_2
import androidx.datastore.preferences.protobuf.q_2
import coil.size.OriginalSize
import coil.size.PixelSize
import com.google.android.gms.common.internal.g_2
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.protobuf.M0_2
import com.google.protobuf.p_2
import connection.ConnectionStatus
import face.FaceDetectorHolder
import fido.FidoClient
import java.util.ArrayDeque
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Consumer
import options.ClientOptions
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pool.BitmapPool
import results.ResultHolder
import rpc.RequestPath
import sizing.Scale
import store.DefaultStore
import stream.ClientStream
import stream.ClientTransportState
import stream.MethodDescriptor
import transport.InUseTracker
import transport.TransportState

@RunWith(RobolectricTestRunner::class)
class TypedWrapperTest {
    /**
     * A one-element leaf that reports true from w(); push rejects the variant at 509 that reports
     * false and size 2.
     */
    class Leaf(val id: Int) : p_2() { override fun w() = true; override fun size() = 1 }

    /**
     * The wrapper finds these methods by name; an object without them causes
     * NoSuchMethodException.
     */
    class Component {
        val added = ArrayList<Any>()
        fun addWindowLayoutInfoListener(a: Activity, c: Consumer<*>) { added += c }
        fun removeWindowLayoutInfoListener(c: Consumer<*>) { added -= c }
    }

    /**
     * Records the canvas size and the bounds while drawing, so the test can check the drawing
     * state after the call.
     */
    class Probe : ColorDrawable() { var drawn = ""; override fun draw(c: Canvas) { drawn = "${c.width}x${c.height} $bounds" } }

    /**
     * Flattens an M0_2 tree left-to-right into the ids of its leaves.
     */
    private fun leaves(p: p_2): List<Int> = if (p is M0_2) leaves(p.e) + leaves(p.f) else listOf((p as Leaf).id)

    @Test fun toBitmapReusesFittingBitmapElseDrawsAndRestoresBounds() {
        val w = TypedWrapper(BitmapPool())
        val own = Bitmap.createBitmap(40, 20, ARGB_8888)
        val bd = BitmapDrawable(RuntimeEnvironment.getApplication().resources, own)
        // The drawable's own 40x20 bitmap is returned as the same instance for an 80x40 FIT
        // request.
        assertSame(own, w.toBitmap(bd, HARDWARE, PixelSize(80, 40), Scale.FIT, false))
        // A different config forces a new bitmap in RGB_565.
        assertEquals(RGB_565, w.toBitmap(bd, RGB_565, OriginalSize, Scale.FIT, false).config)
        val d = Probe().apply { setBounds(1, 2, 3, 4) }
        val b = w.toBitmap(d, ARGB_8888, PixelSize(100, 50), Scale.FILL, false)
        // With a 100x50 FILL target, the drawable is drawn into a 100x100 canvas whose bounds
        // match it.
        assertEquals("100x100 Rect(0, 0 - 100, 100) 100", d.drawn + " " + b.width)
        // The drawable's original bounds are restored after drawing.
        assertEquals("Rect(1, 2 - 3, 4)", d.bounds.toString())
    }
    @Test fun pushByteStringMergesInOrder() {
        val w = TypedWrapper(22)
        for (p in listOf(M0_2(Leaf(1), Leaf(2)), Leaf(3), Leaf(4))) w.pushByteString(p)
        val stack = w.target as ArrayDeque<*>
        // The pushes merge into a single node that keeps leaf order 1 to 4.
        assertEquals(listOf(1, 2, 3, 4), leaves(stack.single() as p_2))
        val odd = object : p_2() { override fun w() = false; override fun size() = 2 }
        assertThrows(IllegalArgumentException::class.java) { w.pushByteString(odd) }
    }
    @Test fun writeMessageWritesGroup() {
        val out = q_2()
        val w = TypedWrapper(out)
        val msg = object : Y_2 {}
        val schema = object : j0_2() { override fun h(m: Y_2?, wr: Any?) { super.h(m, wr); out.bytes.write(9) } }
        w.writeMessage(5, msg, schema)
        // Field 5 as a group writes start tag (5 << 3) | 3 = 43, then the schema's byte 9, then
        // end tag (5 << 3) | 4 = 44.
        assertEquals(listOf(43, 9, 44), out.bytes.toByteArray().map { it.toInt() })
        // The schema receives the message with the wrapper as its writer.
        assertEquals(listOf(msg to w), schema.written)
    }
    @Test fun contentInfoBuilder() {
        val (clip, uri, extras) = Triple(ClipData.newPlainText("l", "t"), Uri.parse("a:b"), Bundle())
        val w = TypedWrapper(clip, 0)
        w.setFlags(1); w.setLinkUri(uri); w.setExtras(extras)
        val info = w.build().info.contentInfo
        assertEquals(listOf(clip, 1, uri, extras), listOf(info.clip, info.flags, info.linkUri, info.extras))
    }
    @Test fun cueSource() {
        val cues = listOf("cue")
        val w = TypedWrapper(cues, 0)
        // A single cue list has one event at time 0: index 0 comes after -1, and nothing comes
        // after 0.
        assertEquals(listOf<Any>(1, 0L, 0, -1), listOf(w.eventCount(), w.eventTimeAt(0), w.nextEventIndex(-1), w.nextEventIndex(0)))
        assertThrows(IllegalArgumentException::class.java) { w.eventTimeAt(1) }
        assertEquals(listOf(emptyList<Any>(), cues), listOf(w.cuesAt(-1), w.cuesAt(0)))
    }
    @Test fun windowLayoutListenerAddsAndRemovesSameProxy() {
        val w = TypedWrapper(javaClass.classLoader!!)
        val (c, got) = Component() to ArrayList<Any>()
        // Only values of the given class (String here) are passed to the callback.
        val sub = w.registerWindowLayoutListener(c, String::class, Activity()) { got += it }
        val proxy = c.added.single() as Consumer<Any>
        // The Int value is filtered out.
        proxy.accept("info"); proxy.accept(3)
        assertEquals(listOf("info"), got)
        sub.unsubscribe()
        // Unsubscribing removes the same proxy object that was added.
        assertEquals(listOf<Any>(), c.added)
        assertThrows(NoSuchMethodException::class.java) { w.registerWindowLayoutListener(Any(), String::class, Activity()) {} }
    }
    @Test fun sendRequestAndFlags() {
        val req = RequestPath()
        fun stream() = ClientStream(MethodDescriptor("a/B"), ClientTransportState())
        val get = stream().also { TypedWrapper(it, 0).sendRequest(req, byteArrayOf(1, 2, 3)) }
        // A request with a payload uses GET and appends the payload's base64 to the path; bytes 1,
        // 2, 3 encode to "AQID".
        assertEquals(listOf(true, "/a/B?AQID", req), listOf(get.useGet, get.state.path, get.state.request))
        val post = stream().also { TypedWrapper(it, 0).sendRequest(null, null) }
        // With no request or payload, the stream uses POST with a bare path.
        assertEquals(listOf(false, "/a/B"), listOf(post.useGet, post.state.path))
        val tracker = InUseTracker()
        val w = TypedWrapper(TransportState(Any(), tracker), 0)
        // The enabled flag switches the tracker's in-use state on and off.
        w.setEnabledFlag(true); assertTrue(tracker.isInUse)
        w.setEnabledFlag(false); assertFalse(tracker.isInUse)
        val settings = WebSettingsBoundaryInterface().also { TypedWrapper(it, 0).setPaymentRequestEnabled(true) }
        assertTrue(settings.paymentRequestEnabled)
    }
    @Test fun connectionReport() {
        val sink = com.google.android.gms.common.api.internal.q_2()
        val g = g_2(setOf("s"), TypedWrapper(sink, 0))
        val w = TypedWrapper(g, 0)
        w.b(ConnectionStatus(true))
        // A successful status asks for the service set.
        assertEquals(listOf(setOf("s")), g.serviceRequests)
        val fail = ConnectionStatus(false)
        w.b(fail)
        // A failed status is reported to the sink.
        assertEquals(listOf(fail), sink.failures)
        // With no sink, reporting a failure does not throw.
        TypedWrapper(g_2(setOf("s"), null), 0).b(fail)
    }
    @Test fun callbacks() {
        val (fido, opts, tcs) = Triple(zzs(), ClientOptions(), TaskCompletionSource<Any?>())
        TypedWrapper(FidoClient(), opts).accept(zzp(fido), tcs)
        val (callback, sent) = fido.calls.single()
        assertSame(opts, sent)
        callback.onResult("r")
        // Calling the captured callback completes the wrapper's task with "r".
        assertEquals("r", tcs.task.result)
        // onComplete counts the latch down even when the task has failed.
        val latch = CountDownLatch(1).also { TypedWrapper(it, 0).onComplete(Tasks.forException(Exception())) }
        assertEquals(0L, latch.count)
        val holder = ResultHolder()
        TypedWrapper(holder, 9).onSuccess(null)
        // Kinds 9 and 4 store a success and a failure on the holder.
        assertEquals(Result.success(null), holder.result)
        val e = RuntimeException()
        TypedWrapper(holder, 4).onFailure(e)
        assertSame(e, holder.result!!.exceptionOrNull())
    }
    @Test fun constructors() {
        val face = TypedWrapper(RuntimeEnvironment.getApplication())
        assertEquals(27, face.kind)
        // The context constructor selects kind 27 and a face detector with module name
        // "optional-module-face".
        assertEquals("optional-module-face", (face.target as FaceDetectorHolder).detector.moduleName)
        for ((k, t) in listOf(11 to AtomicInteger::class, 19 to AtomicLong::class, 22 to ArrayDeque::class, 5 to DefaultStore::class))
            // The single-Int constructor chooses the target's type from the kind, for example 22
            // gives an ArrayDeque.
            assertTrue(t.isInstance(TypedWrapper(k).target))
    }
}
