/*
 * Runs one of many small jobs on an untyped payload, picking the job by an integer kind and
 * casting the payload to the type that branch expects. A kind paired with a payload of another
 * type fails with a ClassCastException at the cast. Branches share no state with each other, and
 * each touches only its own payload. The longest branch loads emoji font metadata: it builds a
 * typeface and a metadata repository inside trace sections, then reports success or failure to the
 * loader's callback under the loader's lock. Any kind outside 0 to 28 falls to the final branch,
 * which treats the payload as an EventCollector.
 */
package app.dispatch

import analytics.EventAction
import analytics.EventCollector

import android.net.ConnectivityManager
import android.os.Trace
import android.widget.Toast

import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.impl.CameraStateRegistry
import androidx.camera.core.impl.DeferrableSurfaces
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.camera.lifecycle.LifecycleCameraProviderImpl
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.SilentAudioStream
import androidx.lifecycle.M_2

import camerax.StateNotifier

import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.installations.FirebaseInstallations
import com.mr.flutter.plugin.filepicker.MethodResultWrapper

import concurrent.FutureResult

import connectivity.ConnectivityStream

import emojitext.FontMetadataLoader

import fontimpl.FontImpl

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.platform.PlatformViewsController

import messages.ToastMessage

import service.Connection
import service.Request
import service.Worker

import session.SessionState

import storage.MappedFiles

import tasks.SwitchRunnable

import text.EmojiMetadata
import text.QueuedRunnable

import typeface.TypefaceFactory

import ui.ViewUpdater

import util.Holder

import video.FrameCounter

/** Runs one of several small tasks on [payload], chosen by [kind]. */
class DispatchRunnable(val payload: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val queue = payload as TaskQueue
                val pending = queue.pending
                // Drains queued runnables until the queue is empty or busy with a current task.
                while (!(pending.isEmpty() || queue.current != null)) {
                    (pending[0] as QueuedRunnable).runnable.run()
                    // The head is removed only after its runnable returns, so if that runnable
                    // throws, the entry stays at the front of the list.
                    pending.removeAt(0)
                }
            }
            1 -> (payload as ViewUpdater).update()
            2 -> {
                val stream = payload as ConnectivityStream
                val events = stream.events
                val manager = stream.connectivity.manager as ConnectivityManager
                // activeNetwork can be null when there is no default network. In that case
                // getNetworkCapabilities returns null, and that null is what Holder.networkTypes
                // receives.
                events.success(Holder.networkTypes(manager.getNetworkCapabilities(manager.activeNetwork)))
            }
            3 -> {
                val counter = payload as FrameCounter
                // This branch only lowers the count by one and does nothing else.
                counter.pendingCount--
            }
            4 -> (payload as StateNotifier).notifyState()
            5 -> (payload as EventChannel.EventSink).success(null)
            6 -> {
                val loader = payload as FontMetadataLoader
                synchronized(loader.lock) {
                    // With no callback registered, the branch returns before fetching anything, so
                    // cleanUp is not called either.
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {
                        }
                    }
                    // Only code 0 continues. Any other code, 2 included, throws here and ends in
                    // the catch block below, which reports onFailed and then calls cleanUp.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Each beginSection is matched by exactly one endSection on both paths. An
                    // inner catch ends its own section and rethrows, and the outer catch then ends
                    // the outer section, so the nesting unwinds inner-first.
                    val repo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.context
                        val fontInfos = arrayOf(fontInfo)
                        Trace.beginSection(android.support.v4.media.session.b_2.g0("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            TypefaceFactory.impl.create(context, fontInfos, 0)
                        } catch (e: Throwable) {
                            Trace.endSection()
                            throw e
                        }
                        Trace.endSection()
                        val buffer = MappedFiles.mapFile(loader.context, fontInfo.uri)
                        // A null buffer or typeface throws here. The open trace section is closed
                        // on the way out, and the error reaches onFailed.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        val created = try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(typeface, FontImpl.readMetadata(buffer))
                        } catch (e: Throwable) {
                            Trace.endSection()
                            throw e
                        }
                        Trace.endSection()
                        created
                    } catch (e: Throwable) {
                        Trace.endSection()
                        throw e
                    }
                    Trace.endSection()
                    synchronized(loader.lock) {
                        // The callback is read again under the lock instead of reusing the earlier
                        // check. If it is null by now, the repository is dropped, but cleanUp
                        // still runs.
                        val callback = loader.callback
                        if (callback != null) {
                            callback.onLoaded(repo)
                        }
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        val callback = loader.callback
                        if (callback != null) {
                            callback.onFailed(e)
                        }
                    }
                    loader.cleanUp()
                }
            }
            7 -> {
                val message = payload as ToastMessage
                val toast: Toast? = message.toast
                // A null toast means nothing is shown.
                if (toast != null) {
                    toast.show()
                }
            }
            8 -> (payload as androidx.activity.n_2).invalidateMenu()
            9 -> {
                val holder = payload as androidx.activity.m_2
                val runnable = holder.b
                if (runnable != null) {
                    runnable.run()
                    // The runnable is cleared only after it has run, so a later kind 9 finds null
                    // and runs nothing. If run throws, b stays set.
                    holder.b = null
                }
            }
            10 -> androidx.activity.o_2.a(payload as androidx.activity.o_2)
            11 -> Camera2CameraControl.d(payload as Camera2CameraControl)
            12 -> (payload as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable()
            13 -> (payload as CameraStateRegistry.OnConfigureAvailableListener).onConfigureAvailable()
            14 -> DeferrableSurfaces.b(payload as FutureResult<*>)
            15 -> Futures.g(payload as androidx.concurrent.futures.k_2<*>)
            16 -> DualSurfaceProcessor.d(payload as DualSurfaceProcessor)
            17 -> DualSurfaceProcessorNode.a(payload as DualSurfaceProcessorNode)
            18 -> LifecycleCameraProviderImpl.a(payload as LifecycleCameraProviderImpl)
            19 -> SilentAudioStream.a(payload as AudioStream.AudioStreamCallback)
            20 -> {
                val owner = payload as M_2
                val count = owner.b
                val registry = owner.f
                // Example: b = 0 and a = 0 set c, dispatch ON_PAUSE and then ON_STOP, and set d.
                // With b = 1 and c still false, neither event fires.
                if (count == 0) {
                    owner.c = true
                    registry.f(androidx.lifecycle.n_2.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.f(androidx.lifecycle.n_2.ON_STOP)
                    owner.d = true
                }
            }
            21 -> {
                val connection = payload as Connection
                val controller = connection.controller
                if (controller != null) {
                    val state = controller.state as SessionState
                    // proceed is called only while the session is neither finished nor cancelled.
                    if (!state.finished && !state.cancelled) {
                        controller.proceed()
                    }
                }
                // pending is cleared in every case, including when controller is null.
                connection.pending = null
            }
            22 -> (payload as Worker).execute()
            23 -> {
                val dispatcher = (payload as Request).dispatcher
                // The work is posted to the dispatcher's executor as a SwitchRunnable of kind 16,
                // not run on this thread.
                dispatcher.executor.post(SwitchRunnable(dispatcher, 16))
            }
            24 -> (payload as ListenerRegistration).remove()
            25 -> TransactionRunner.b(payload as TransactionRunner)
            26 -> FirebaseInstallations.d(payload as FirebaseInstallations)
            27 -> MethodResultWrapper.b(payload as MethodResultWrapper)
            28 -> PlatformViewsController.b(payload as PlatformViewsController)
            else -> {
                val collector = payload as EventCollector
                // The event is sent before the listener set is released.
                collector.sendEvent(collector.currentEventTime(), 1028, EventAction(13))
                collector.listenerSet.release()
            }
        }
    }
}
