/*
 * Tests PigeonHandler, whose integer op picks what each of its entry points does: accept, apply,
 * getExtractorConstructor, onMessage, reply and emptyResult. Two helpers drive the message paths.
 * send feeds onMessage a one-element argument list and captures what reaches the Reply. results
 * builds one handler per reply value, each with a Result callback. The tests check, op by op, what
 * comes back, what is thrown and what is replied, including error lists when a getter throws and
 * channel-error PigeonErrors for malformed replies.
 */
package camera.messages

import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.media3.decoder.flac.FlacExtractor
import androidx.media3.decoder.flac.FlacLibrary
import androidx.media3.decoder.midi.MidiExtractor
import data.CameraData
import events.EventData
import io.flutter.plugin.common.BasicMessageChannel
import java.io.IOException
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pigeon.KeyedState
import pigeon.PigeonError
import pigeon.StateKey
import playback.CameraSource
import playback.ChannelHolder
import requests.Request
import requests.Response
import values.ValueHolder

@RunWith(RobolectricTestRunner::class)
class PigeonHandlerTest {
    /**
     * Camera and zoom state come from lambdas. zoom defaults to the camera lambda, so a single
     * throwing lambda makes both getters throw.
     */
    private class Info(val camera: () -> Any?, val zoom: () -> Any? = camera) : CameraInfo {
        override val cameraState get() = camera()
        override val zoomState get() = zoom()
    }

    /**
     * Reading sent right after onMessage assumes the reply is delivered before onMessage returns;
     * a later reply would leave null here.
     */
    private fun send(op: Int, target: Any): Any? {
        var sent: Any? = null
        PigeonHandler(op).onMessage(listOf(target), BasicMessageChannel.Reply { sent = it })
        return sent
    }

    /**
     * Each reply value gets a fresh handler. got!! throws if reply never invokes the callback, so
     * every case also checks that a Result is delivered.
     */
    private fun results(op: Int, vararg replies: Any?) = replies.map { r -> var got: Result<Unit>? = null; PigeonHandler({ got = it }, op).reply(r); got!! }

    @Test fun emptyResultIsNone() = assertSame(Response.NONE, PigeonHandler(3).emptyResult(Request()))

    @Test fun acceptShutsDownExecutor() {
        val executor = Executors.newSingleThreadExecutor()
        PigeonHandler(0).accept(executor)
        assertTrue(executor.isShutdown)
    }

    /**
     * Op 7 rethrows the very IOException it is given. Any other throwable fails with
     * ClassCastException, which shows the argument is cast to IOException before being thrown.
     */
    @Test fun acceptOp7RethrowsIOException() {
        val e = IOException("x")
        assertSame(e, assertThrows(IOException::class.java) { PigeonHandler(7).accept(e) })
        assertThrows(ClassCastException::class.java) { PigeonHandler(7).accept(RuntimeException()) }
    }

    /**
     * Ops 4 and 5 accept a ChannelHolder or null with no visible effect, but op 4 still casts its
     * argument, so a plain String fails.
     */
    @Test fun acceptOps4And5DoNothing() {
        PigeonHandler(4).accept(ChannelHolder("v"))
        PigeonHandler(5).accept(null)
        assertThrows(ClassCastException::class.java) { PigeonHandler(4).accept("v") }
    }

    @Test fun applyWrapsEventData() = assertEquals(listOf("d"), PigeonHandler(0).apply(EventData("d")))

    @Test fun applyNamesExtractor() = assertEquals("FlacExtractor", PigeonHandler(2).apply(FlacExtractor(0)))

    /**
     * Op 3 unwraps every ValueHolder in the source's results and keeps null values in place. A
     * bare string among the results fails the cast.
     */
    @Test fun applyMapsSourceResultsToValues() {
        val source = CameraSource(CameraSource.Results(listOf(ValueHolder(1), ValueHolder(null), ValueHolder("c"))))
        assertEquals(listOf(1, null, "c"), PigeonHandler(3).apply(source))
        val bad = CameraSource(CameraSource.Results(listOf("c")))
        assertThrows(ClassCastException::class.java) { PigeonHandler(3).apply(bad) }
    }

    @Test fun applyUnwrapsValueHolder() = assertEquals("v", PigeonHandler(6).apply(ValueHolder("v")))

    /**
     * On the same CameraData("a", "b"), op 11 yields the first field and op 1 the second.
     */
    @Test fun applyPicksFirstOrSecond() {
        assertEquals("a", PigeonHandler(11).apply(CameraData("a", "b")))
        assertEquals("b", PigeonHandler(1).apply(CameraData("a", "b")))
    }

    /**
     * Only Boolean true counts as available: false, null and the string "true" all give no
     * constructor. With true, the argument 7 ends up as the extractor's flags. The finally block
     * puts the shared static back to false so other tests start from it.
     */
    @Test fun flacConstructorOnlyWhenAvailable() {
        try {
            for (answer in listOf(false, null, "true")) {
                FlacLibrary.available = answer
                assertNull(PigeonHandler(14).getExtractorConstructor())
            }
            FlacLibrary.available = true
            assertEquals(7, (PigeonHandler(14).getExtractorConstructor()!!.newInstance(7) as FlacExtractor).flags)
        } finally {
            FlacLibrary.available = false
        }
    }

    @Test fun midiConstructorTakesNoArguments() {
        assertTrue(PigeonHandler(15).getExtractorConstructor()!!.newInstance() is MidiExtractor)
    }

    /**
     * Op 18 replies the camera's CameraInfo. Ops 25 and 26 reply the camera state and zoom state,
     * keyed by StateKey. Each reply is a one-element list.
     */
    @Test fun onMessageRepliesCameraInfoAndStates() {
        val info = Info({ "cam" }, { "zoom" })
        assertEquals(listOf(info), send(18, object : Camera { override val cameraInfo = info }))
        assertEquals(listOf(KeyedState("cam", StateKey.CAMERA_STATE)), send(25, info))
        assertEquals(listOf(KeyedState("zoom", StateKey.ZOOM_STATE)), send(26, info))
    }

    /**
     * A thrown PigeonError becomes [code, message, details]. Any other exception becomes [simple
     * class name, toString, "Cause: …, Stacktrace: …"]. Op 18 given an Info instead of a Camera
     * throws ClassCastException out of onMessage rather than replying an error.
     */
    @Test fun onMessageRepliesErrorListWhenGetterThrows() {
        assertEquals(listOf("c", "m", "d"), send(25, Info({ throw PigeonError("c", "m", "d") })))
        val other = send(26, Info({ throw IllegalStateException("boom") })) as List<*>
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: boom"), other.take(2))
        assertTrue((other[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: boom"))
        assertThrows(ClassCastException::class.java) { send(18, Info({ null })) }
    }

    /**
     * For op 16, a one-element list and an empty list both count as success. A three-element list
     * becomes a PigeonError built from code, message and details in that order.
     */
    @Test fun replyGivesSuccessOrPigeonErrorToOwner() {
        val (ok, empty, failed) = results(16, listOf("x"), emptyList<Any?>(), listOf("code", "msg", null))
        assertTrue(ok.isSuccess && empty.isSuccess)
        val e = failed.exceptionOrNull() as PigeonError
        assertEquals(listOf("code", "msg", null), listOf(e.code, e.message, e.details))
    }

    /**
     * For each op in the table, a null reply and a non-list reply both give code "channel-error",
     * a message naming that type's pigeon_newInstance channel, and empty details.
     */
    @Test fun replyConnectionErrorNamesEachOpsChannel() {
        val table = mapOf(16 to "AspectRatioStrategy", 17 to "Camera", 19 to "Camera2CameraControl", 20 to "Camera2CameraInfo",
            21 to "CameraCharacteristics", 22 to "CameraCharacteristicsKey", 23 to "CameraControl", 24 to "CameraInfo",
            27 to "CameraIntegerRange", 28 to "CameraPermissionsError", 29 to "CameraSelector")
        for ((op, type) in table) for (result in results(op, null, "not a list")) {
            val e = result.exceptionOrNull() as PigeonError
            val channel = "dev.flutter.pigeon.camera_android_camerax.$type.pigeon_newInstance"
            assertEquals("op $op", listOf("channel-error", "Unable to establish connection on channel: '$channel'.", ""), listOf(e.code, e.message, e.details))
        }
    }
}
