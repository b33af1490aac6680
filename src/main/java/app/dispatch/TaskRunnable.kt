/*
 * Runs one of many small jobs using a target and an argument, chosen by kind, with both values
 * cast to the types each branch expects. Two secondary constructors fix the kind for the
 * job-registry and format-change branches. Most Firestore branches follow one pattern: block on a
 * Task with Tasks.await, insert null at the front of the reply's wrapped list and send it over
 * channelReply, or pass any Exception to ErrorReplies.sendError. Branches that hold a
 * TaskCompletionSource complete it with null or with the caught exception. Kind 19 delegates to
 * terminateAndReply, and kinds above 28 reach the DualSurfaceProcessor branch.
 */
package app.dispatch

import analytics.EventAction

import android.content.Intent
import android.graphics.Bitmap
import android.util.Log

import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.utils.MappingRedirectableLiveData
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.lifecycle.ProcessCameraProvider

import auth.AuthPlugin

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.llfbandit.record.record.RecordState
import com.llfbandit.record.record.recorder.RecordThread
import com.llfbandit.record.record.stream.RecorderRecordStreamHandler
import com.llfbandit.record.record.stream.RecorderStateStreamHandler

import common.Receiver

import concurrent.FutureResult

import connectivity.ConnectivityStream

import errors.ErrorReplies

import firestore.ClearPersistenceReply
import firestore.DisableNetworkReply
import firestore.EnableNetworkReply
import firestore.FirestoreApp
import firestore.FirestorePlugin
import firestore.LoggingReply
import firestore.PendingWritesReply
import firestore.TerminateReply

import format.FormatInfo
import format.SizeInfo

import imaging.BitmapPublisher

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService

import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

import listing.ItemList
import listing.ListStream

import org.apache.tika.embedder.ExternalEmbedder

import player.Counters
import player.Evaluation
import player.SizeEvent

import results.ResultHolder
import results.ResultUtils

import source.Loader
import mediasource.MediaPeriodKey

import strictmode.PolicyViolation

import upstream.LoadResult

import video.EventDispatcher

/** Runs one of several small tasks on [target] and [argument], chosen by [kind]. */
class TaskRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    /**
     * The job becomes target and the registry becomes argument, which is the order branch 1 casts
     * them in.
     */
    constructor(registry: JobRegistry, job: ScheduledJob) : this(1, job, registry)

    /**
     * The evaluation parameter is not stored, so branch 7 only sees the dispatcher and the format.
     */
    constructor(dispatcher: EventDispatcher, format: FormatInfo, evaluation: Evaluation) : this(7, dispatcher, format)

    override fun run() {
        when (kind) {
            0 -> {
                val job = target as ScheduledJob
                val handle = argument as JobHandle
                // onStart runs before the handle is stored on the job, and onUpdate runs after. If
                // onStart throws, the job keeps its previous handle and onUpdate is skipped.
                handle.onStart.run()
                job.handle = handle
                job.onUpdate.run()
            }
            1 -> {
                val registry = argument as JobRegistry
                val job = target as ScheduledJob
                synchronized(registry) {
                    // The snapshot is taken before this job joins finished. The job is therefore
                    // notified once directly, and the loop notifies only jobs that were already
                    // finished, unless this job was itself already among them.
                    val snapshot = HashSet(registry.finished)
                    registry.running.remove(job)
                    registry.finished.add(job)
                    val handle = job.handle
                    val holder = handle?.holder
                    // Removal needs a handle with a non-null key plus a missing or inactive
                    // holder. A null handle yields a null key, so nothing is removed.
                    if (handle == null || holder == null || !holder.value.isActive()) {
                        if (handle?.key() != null) {
                            registry.keyed.remove(handle.key())
                        }
                    }
                    registry.notifyJob(job)
                    for (other in snapshot) {
                        registry.notifyJob(other)
                    }
                }
            }
            // The cast is unchecked, and argument is passed on as is, even when it is null.
            2 -> (target as Receiver<Any?>).accept(argument)
            3 -> (target as Loader).onLoad(argument as LoadResult)
            4 -> (target as ConnectivityStream).events.success(argument as ArrayList<*>)
            5 -> ExternalEmbedder.a(target as InputStream, argument as OutputStream)
            6 -> {
                val dispatcher = target as EventDispatcher
                val player = dispatcher.listener.player
                val sizeInfo = argument as SizeInfo
                player.sizeInfo = sizeInfo
                // The size is stored on the player before event 25 goes out, so listeners reading
                // player.sizeInfo see the new value.
                player.listeners.send(25, SizeEvent(sizeInfo))
            }
            7 -> {
                val dispatcher = target as EventDispatcher
                val listener = dispatcher.listener
                val format = argument as FormatInfo
                val player = listener.player
                player.formatInfo = format
                val collector = player.collector
                collector.sendEvent(collector.latestEventTime(), 1017, EventAction(2))
            }
            8 -> {
                val dispatcher = target as EventDispatcher
                val counters = argument as Counters
                synchronized(counters) {
                }
                val listener = dispatcher.listener
                val player = listener.player
                val collector = player.collector
                // queueTracker!! throws NullPointerException when there is no tracker, and the
                // event is never sent.
                val eventTime = collector.eventTimeFor(collector.queueTracker!!.readingPeriod as MediaPeriodKey)
                collector.sendEvent(eventTime, 1020, androidx.camera.lifecycle.a_2(eventTime, counters, 16))
                // This clears the format that kind 7 stores, and only after the event has been
                // sent.
                player.formatInfo = null
            }
            9 -> {
                val future: Future<*> = target as FutureResult<*>
                val holder = argument as ResultHolder
                val error: Exception = try {
                    // get blocks until the future finishes. On success, run returns here, so fail
                    // is reached only for the two caught exception types. Other throwables, such
                    // as a failed cast, propagate.
                    ResultUtils.succeed(future.get() as ProcessCameraProvider, holder)
                    return
                } catch (e: InterruptedException) {
                    e
                } catch (e: ExecutionException) {
                    e
                }
                ResultUtils.fail(holder, error)
            }
            10 -> {
                val completion = argument as TaskCompletionSource<Any?>
                val plugin = target as AuthPlugin
                try {
                    // Listeners are removed and instances cleared before the result is set. A
                    // throw from either step completes the source with that exception instead.
                    plugin.removeListeners()
                    AuthPlugin.instances.clear()
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            11 -> {
                val publisher = target as BitmapPublisher
                val bitmap = argument as Bitmap
                publisher.sink.deliver(bitmap)
            }
            12 -> {
                val name = target as String
                val completion = argument as TaskCompletionSource<Any?>
                try {
                    // getInstance throws when no app has this name, and that exception goes to
                    // setException.
                    val firebaseApp = FirebaseApp.getInstance(name)
                    try {
                        firebaseApp.delete()
                    } catch (e: IllegalStateException) {
                    }
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            13 -> {
                val app = target as FirestoreApp
                val reply = argument as ClearPersistenceReply
                try {
                    // Tasks.await blocks this thread and throws IllegalStateException on the main
                    // thread. Like any failure of the Task, that exception is caught and sent
                    // through sendError.
                    Tasks.await(FirestorePlugin.getFirestore(app).clearPersistence())
                    val list = reply.wrapped
                    // Inserting at index 0 shifts any existing entries one place right before the
                    // list is sent. The other Firestore branches build their reply the same way.
                    list.add(0, null)
                    reply.channelReply.reply(list)
                } catch (e: Exception) {
                    ErrorReplies.sendError(reply, e)
                }
            }
            14 -> {
                val app = target as FirestoreApp
                val reply = argument as DisableNetworkReply
                try {
                    Tasks.await(FirestorePlugin.getFirestore(app).disableNetwork())
                    val list = reply.wrapped
                    list.add(0, null)
                    reply.channelReply.reply(list)
                } catch (e: Exception) {
                    ErrorReplies.sendError(reply, e)
                }
            }
            15 -> {
                val enabled = target as Boolean?
                val reply = argument as LoggingReply
                try {
                    // A null target makes enabled!! throw NullPointerException, which is caught
                    // and sent as an error.
                    FirebaseFirestore.setLoggingEnabled(enabled!!)
                    val list = reply.wrapped
                    list.add(0, null)
                    reply.channelReply.reply(list)
                } catch (e: Exception) {
                    ErrorReplies.sendError(reply, e)
                }
            }
            16 -> {
                val plugin = target as FirestorePlugin
                val completion = argument as TaskCompletionSource<Any?>
                try {
                    val instances = FirestorePlugin.instances
                    // The map's lock is held across every terminate await, and the inner
                    // synchronized on the same map re-enters that lock. Instances are terminated
                    // one after another, and the first failure stops the loop, leaving later
                    // instances in the map and skipping clearListeners.
                    synchronized(instances) {
                        // Iterates over a copy, since entries are removed from the same map below.
                        for (entry in ArrayList(instances.entries)) {
                            val firestore = entry.key
                            Tasks.await(firestore.terminate())
                            synchronized(instances) {
                                if (instances[firestore] != null) {
                                    instances.remove(firestore)
                                }
                            }
                        }
                    }
                    // Listeners are cleared only after every instance has been terminated and
                    // removed.
                    plugin.clearListeners()
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            17 -> {
                val app = target as FirestoreApp
                val reply = argument as EnableNetworkReply
                try {
                    Tasks.await(FirestorePlugin.getFirestore(app).enableNetwork())
                    val list = reply.wrapped
                    list.add(0, null)
                    reply.channelReply.reply(list)
                } catch (e: Exception) {
                    ErrorReplies.sendError(reply, e)
                }
            }
            18 -> {
                val app = target as FirestoreApp
                val reply = argument as PendingWritesReply
                try {
                    Tasks.await(FirestorePlugin.getFirestore(app).waitForPendingWrites())
                    val list = reply.wrapped
                    list.add(0, null)
                    reply.channelReply.reply(list)
                } catch (e: Exception) {
                    ErrorReplies.sendError(reply, e)
                }
            }
            19 -> terminateAndReply()
            20 -> FlutterFirebaseMessagingBackgroundService.u.a(target as Intent, argument as CountDownLatch)
            21 -> RecordThread.a(target as RecordThread, argument as CountDownLatch)
            22 -> RecorderRecordStreamHandler.a(target as RecorderRecordStreamHandler, argument as ByteArray)
            23 -> RecorderStateStreamHandler.a(target as RecorderStateStreamHandler, argument as Exception)
            24 -> RecorderStateStreamHandler.b(target as RecorderStateStreamHandler, argument as RecordState)
            25 -> {
                // The raw list is wrapped in an ItemList before it is emitted to the stream's
                // sink.
                val items = ItemList(argument as List<*>)
                (target as ListStream).events.success(items)
            }
            26 -> {
                val violation = argument as PolicyViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (target as String), violation)
                // The violation is logged with the target name and then rethrown, so it propagates
                // out of run to whatever thread executes this runnable.
                throw violation
            }
            27 -> MappingRedirectableLiveData.b(target as MappingRedirectableLiveData<*>, argument as androidx.lifecycle.C_2)
            28 -> {
                val latch = argument as CountDownLatch
                Threads.a(target as Runnable, latch)
            }
            else -> DualSurfaceProcessor.g(target as DualSurfaceProcessor, argument as SurfaceRequest)
        }
    }

    /**
     * Single-instance form of branch 16, used by kind 19. The map entry is removed only after
     * terminate completes, so if terminate fails, the instance stays in the map and an error reply
     * is sent.
     */
    private fun terminateAndReply() {
        val app = target as FirestoreApp
        val reply = argument as TerminateReply
        try {
            val firebaseFirestore = FirestorePlugin.getFirestore(app)
            Tasks.await(firebaseFirestore.terminate())
            val instances = FirestorePlugin.instances
            synchronized(instances) {
                if (instances[firebaseFirestore] != null) {
                    instances.remove(firebaseFirestore)
                }
            }
            val list = reply.wrapped
            list.add(0, null)
            reply.channelReply.reply(list)
        } catch (e: Exception) {
            ErrorReplies.sendError(reply, e)
        }
    }
}
