/*
 * Implements one Runnable whose run method switches on an integer type code and treats the three
 * captured values as the inputs of the selected action, casting each to that action's expected
 * types. Codes 0 to 8 and 28 carry their logic inline: they await Firebase Auth, Firebase core or
 * Firestore tasks and report through a reply object or a TaskCompletionSource, load an emoji font,
 * or rebuild a playback period queue. The other codes pass the three values to static helpers in
 * camera, fragment, Firestore, WebView and Tika code. Each caught failure goes back through the
 * reply or completion object rather than out of run.
 */
package plugin.task

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.camera.core.ImageProcessor
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.InternalImageProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.concurrent.futures.k_2
import androidx.fragment.app.B0_2
import androidx.fragment.app.G0_2
import androidx.fragment.app.f_2
import androidx.fragment.app.n_2
import androidx.fragment.app.u0_2

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.bundle.BundleReader
import com.google.firebase.firestore.core.AsyncEventListener
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.util.AsyncQueue

import emojiloader.EmojiFontLoader
import emojitext.FontMetadataLoader
import emojitext.LoadCallback
import emojitext.LoaderCallback
import enums.Ordinals
import firebasecore.AppDetails
import firebasecore.AppDetailsBuilder
import firebasecore.CorePlugin
import firestoreplugin.BatchReply
import firestoreplugin.DeleteReply
import firestoreplugin.DocumentRequest
import firestore.FirestoreApp
import firestore.FirestorePlugin
import firestoreplugin.GetReply
import firestoreplugin.IndexConfigReply
import firestoreplugin.SetReply
import firestoreplugin.UpdateReply
import firestoreplugin.WriteOperation
import firestoreutils.ErrorHandler
import firestoreutils.FirestoreConverters
import fontprovider.FontProviderLookup
import listutils.FrozenList
import listutils.ListBuilder
import mediaqueue.PeriodQueueTracker
import mediasource.MediaPeriodKey
import playback.PlaybackController

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import java.io.InputStream
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor

import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser

/** Runs one of several deferred actions, selected by [type], on the three captured values. */
class PluginTaskRunner(val target : Any?, val function : Any?, val extra : Any?, val type : Int) : Runnable {
  /**
   * A cast that does not match the chosen code throws ClassCastException out of run; only the
   * Exception or Throwable raised inside a case's own try block is routed to its reply or failure
   * callback.
   */
  @Suppress("UNCHECKED_CAST")
  override fun run() {
    // Every code outside 0 to 28, including negative ones, falls to the else branch.
    when (type) {
      0 -> {
        // Tasks.await blocks the calling thread until the Task finishes, and the Tasks API rejects
        // it on the main thread, so this runner has to be executed on a background executor.
        val forceRefresh = extra as Boolean
        val user = AuthUserHandler.getCurrentUser(target as AuthPigeonApp)
        val result = function as IdTokenReply
        // With no signed-in user the reply carries the no-user error and getIdToken is never
        // called.
        if (user == null) {
            result.error(AuthErrors.noUser())
        } else {
            try {
              val tokenResult = AuthPigeonParser.parseTokenResult(Tasks.await(user.getIdToken(forceRefresh)))
              val wrapped = result.wrapped
              // The parsed token goes in at index 0 of the wrapped list, and that whole list is
              // sent as the channel reply.
              wrapped.add(0, tokenResult)
              result.channelReply.reply(wrapped)
            } catch (error: Exception) {
              result.error(AuthErrors.fromException(error))
            }
        }
      }
      1 -> {
        val app = function as FirebaseApp
        val taskCompletionSource = extra as TaskCompletionSource<Any?>
        try {
          // The builder gathers name, options and the collection flag, then waits for the
          // registry's plugin constants before AppDetails is filled.
          val builder = AppDetailsBuilder()
          builder.name = app.getName()
          builder.options = CorePlugin.toPigeonOptions(app.getOptions())
          builder.dataCollectionEnabled = app.isDataCollectionDefaultEnabled()
          val pluginConstants = Tasks.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app))
          builder.pluginConstants = pluginConstants
          val details = AppDetails()
          val name = builder.name
          // Each required field is checked before it is copied, and the thrown
          // IllegalStateException is caught below and passed to setException, so the completion
          // source receives either the details or an error.
          if (name == null) {
              throw IllegalStateException("Nonnull field \"name\" is null.")
          }
          details.name = name
          val options = builder.options
          if (options == null) {
              throw IllegalStateException("Nonnull field \"options\" is null.")
          }
          details.options = options
          details.dataCollectionEnabled = builder.dataCollectionEnabled
          if (pluginConstants == null) {
              throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
          }
          details.pluginConstants = pluginConstants
          taskCompletionSource.setResult(details)
        } catch (error: Exception) {
          taskCompletionSource.setException(error)
        }
      }
      2 -> {
        val app = target as FirestoreApp
        val indexConfiguration = function as String
        val result = extra as IndexConfigReply
        try {
          // Waits for the index configuration string to be applied; on success index 0 of the
          // reply is null, meaning no value.
          Tasks.await(FirestorePlugin.getFirestore(app).setIndexConfiguration(indexConfiguration))
          val wrapped = result.wrapped
          wrapped.add(0, null)
          result.channelReply.reply(wrapped)
        } catch (error: Exception) {
          ErrorHandler.handle(result, error)
        }
      }
      3 -> {
        val app = target as FirestoreApp
        val request = function as DocumentRequest
        val result = extra as DeleteReply
        try {
          // A failure while resolving the path or deleting is sent to ErrorHandler with the
          // DeleteReply; success replies with a null first element.
          Tasks.await(FirestorePlugin.getFirestore(app).document(request.path).delete())
          val wrapped = result.wrapped
          wrapped.add(0, null)
          result.channelReply.reply(wrapped)
        } catch (error: Exception) {
          ErrorHandler.handle(result, error)
        }
      }
      4 -> {
        val app = target as FirestoreApp
        val request = function as DocumentRequest
        val result = extra as SetReply
        try {
          val reference = FirestorePlugin.getFirestore(app).document(request.path)
          val data = request.data
          // Missing data throws NullPointerException here, which the catch below hands to
          // ErrorHandler.
          Objects.requireNonNull(data)
          val merge = request.setOptions.merge
          val task: Task<Void>
          // merge set to true wins over mergeFields: merge true with mergeFields ["a"] writes with
          // SetOptions.merge(); merge null or false with ["a"] merges only that field path; with
          // neither set, the data replaces the whole document.
          if (merge != null && merge) {
            task = reference.set(data, SetOptions.merge())
          } else {
            val mergeFields = request.setOptions.mergeFields
            task = if (mergeFields != null) reference.set(data, SetOptions.mergeFieldPaths(FirestoreConverters.toFieldPaths(mergeFields)))
                else reference.set(data)
          }
          Tasks.await(task)
          val wrapped = result.wrapped
          wrapped.add(0, null)
          result.channelReply.reply(wrapped)
        } catch (error: Exception) {
          ErrorHandler.handle(result, error)
        }
      }
      5 -> {
        val request = target as DocumentRequest
        val app = function as FirestoreApp
        val result = extra as GetReply
        try {
          // The request's source chooses where the read may be served from, and its server
          // timestamp setting decides how pending server timestamps appear in the converted
          // snapshot.
          val source = FirestoreConverters.toSource(request.source)
          val snapshot = FirestoreConverters.toPigeonSnapshot(
              Tasks.await(FirestorePlugin.getFirestore(app).document(request.path).get(source)),
              FirestoreConverters.toServerTimestampBehavior(request.serverTimestampBehavior)
          )
          val wrapped = result.wrapped
          wrapped.add(0, snapshot)
          result.channelReply.reply(wrapped)
        } catch (error: Exception) {
          ErrorHandler.handle(result, error)
        }
      }
      6 -> {
        val app = target as FirestoreApp
        val operations = function as List<WriteOperation>
        val result = extra as BatchReply
        try {
          val firestore = FirestorePlugin.getFirestore(app)
          // Each WriteBatch call returns the batch, and the loop keeps reassigning it so the last
          // returned batch is the one committed.
          var batch = firestore.batch()
          for (operation in operations) {
              val operationType = operation.type
              // A zero type code raises NullPointerException before any path lookup; it is caught
              // below and reported, and nothing is committed.
              if (operationType == 0) {
                  throw NullPointerException()
              }
              val path = operation.path
              Objects.requireNonNull(path)
              val data = operation.data
              val reference = firestore.document(path)
              // 1 = update, 2 = set, 3 = delete; anything else is skipped
              val ordinal = Ordinals.ordinalOf(operationType)
              if (ordinal != 1) {
                if (ordinal != 2) {
                  if (ordinal != 3) {
                    // An operation with an unrecognised ordinal adds nothing and the loop moves to
                    // the next operation.
                    continue
                  }
                  batch = batch.delete(reference)
                  continue
                }
                val options = operation.options
                Objects.requireNonNull(options)
                val merge = options.merge
                // As with a single set, merge true is checked before mergeFields, and both forms
                // need non-null data.
                if (merge != null && merge) {
                  Objects.requireNonNull(data)
                  batch = batch.set(reference, data, SetOptions.merge())
                  continue
                }
                val mergeFields = options.mergeFields
                if (mergeFields != null) {
                  val fieldPaths = FirestoreConverters.toFieldPaths(mergeFields)
                  Objects.requireNonNull(data)
                  batch = batch.set(reference, data, SetOptions.mergeFieldPaths(fieldPaths))
                  continue
                }
                Objects.requireNonNull(data)
                batch = batch.set(reference, data)
                continue
              }
              Objects.requireNonNull(data)
              // Update data is cast to a String-keyed map; the cast is unchecked, so key types are
              // not verified here.
              batch = batch.update(reference, data as Map<String, Any>)
          }
          // The batch is committed once, after every operation has been added, so any exception
          // thrown while building it means no write from this list is sent.
          Tasks.await(batch.commit())
          val wrapped = result.wrapped
          wrapped.add(0, null)
          result.channelReply.reply(wrapped)
        } catch (error: Exception) {
          ErrorHandler.handle(result, error)
        }
      }
      7 -> {
        val app = target as FirestoreApp
        val request = function as DocumentRequest
        val result = extra as UpdateReply
        try {
          val reference = FirestorePlugin.getFirestore(app).document(request.path)
          val data = request.data
          Objects.requireNonNull(data)
          val map = data as Map<Any?, Any?>
          // String keys become FieldPath objects and FieldPath keys are kept, so the update call
          // receives one key type. Any other key type throws IllegalArgumentException, which
          // reaches ErrorHandler.
          val fieldData = HashMap<FieldPath, Any?>()
          for (key in map.keys) {
            if (key is String) {
              fieldData.put(FieldPath.of(key), map.get(key))
              continue
            }
            if (key !is FieldPath) {
                throw IllegalArgumentException("Invalid key type in update data. Supported types are String and FieldPath.")
            }
            fieldData.put(key, map.get(key))
          }
          // An empty data map makes next() throw NoSuchElementException, which the catch reports.
          // HashMap gives no key order, so any entry may become the first argument.
          val firstPath = fieldData.keys.iterator().next()
          val firstValue = fieldData.get(firstPath)
          val moreFieldsAndValues = ArrayList<Any?>()
          // The remaining entries are flattened into alternating path and value items. For {a: 1,
          // b: 2, c: 3} with a chosen first, the call is update(a, 1, b, 2, c, 3) in whatever
          // order the map yields b and c.
          for (path in fieldData.keys) {
                if (path.equals(firstPath)) {
                    continue
                }
                moreFieldsAndValues.add(path)
                moreFieldsAndValues.add(fieldData.get(path))
          }
          Tasks.await(reference.update(firstPath, firstValue, *moreFieldsAndValues.toTypedArray()))
          val wrapped = result.wrapped
          wrapped.add(0, null)
          result.channelReply.reply(wrapped)
        } catch (error: Exception) {
          ErrorHandler.handle(result, error)
        }
      }
      8 -> {
        val fontLoader = target as EmojiFontLoader
        val callback = function as LoaderCallback
        val threadPoolExecutor = extra as ThreadPoolExecutor
        try {
          // A missing font provider config raises RuntimeException, which the catch turns into
          // onFailed plus executor shutdown.
          val config = FontProviderLookup.lookup(fontLoader.context)
          if (config == null) {
              throw RuntimeException("EmojiCompat font provider not available on this device.")
          }
          val metadataLoader = config.loader as FontMetadataLoader
          // The executor is assigned while holding the loader's lock, and this happens before load
          // is started with the same executor.
          synchronized(metadataLoader.lock) {
            metadataLoader.executor = threadPoolExecutor
          }
          config.loader.load(LoadCallback(callback, threadPoolExecutor))
        } catch (error: Throwable) {
          callback.onFailed(error)
          threadPoolExecutor.shutdown()
        }
      }
      9 -> {
        // Codes 9 to 14 only cast the three values and pass them in this order to the named static
        // helper.
        DefaultSurfaceProcessor.m(target as DefaultSurfaceProcessor, function as Runnable, extra as Runnable)
      }
      10 -> {
        InternalImageProcessor.b(target as InternalImageProcessor, function as ImageProcessor.Request, extra as k_2<*>)
      }
      11 -> {
        val entry = extra as Map.Entry<*, *>
        SurfaceProcessorNode.a(target as SurfaceProcessorNode, function as SurfaceEdge, entry)
      }
      12 -> {
        DualSurfaceProcessor.a(target as DualSurfaceProcessor, function as Runnable, extra as Runnable)
      }
      13 -> {
        AudioSource.b(target as AudioSource, function as Executor, extra as AudioSource.AudioSourceCallback)
      }
      14 -> {
        BufferedAudioStream.e(target as BufferedAudioStream, function as AudioStream.AudioStreamCallback, extra as Executor)
      }
      15 -> {
        val container = target as ViewGroup
        val effect = extra as f_2
        // endViewTransition on the container is called for the view before the effect's nested
        // call runs.
        container.endViewTransition(function as View)
        effect.c.a.c(effect)
      }
      16 -> {
        val transition = extra as n_2
        // Passes the c fields of the two G0_2 values together with the o and n fields of the n_2
        // value.
        u0_2.a(
                (target as G0_2).c,
                (function as G0_2).c,
                transition.o,
                transition.n
            )
      }
      17 -> {
        val lastInEpicenterRect = extra as Rect
        val view = function as View
        B0_2.f(view, lastInEpicenterRect)
      }
      18 -> {
        // The value in function is passed through uncast, and the exception value may be null.
        AsyncEventListener.a(target as AsyncEventListener<*>, function, extra as FirebaseFirestoreException?)
      }
      19 -> {
        val bundleReader = function as BundleReader
        // Codes 19 to 21 pass the client together with the bundle reader, list or string and the
        // load task or completion source.
        FirestoreClient.c(target as FirestoreClient, bundleReader, extra as LoadBundleTask)
      }
      20 -> {
        val taskCompletionSource = extra as TaskCompletionSource<*>
        FirestoreClient.e(target as FirestoreClient, function as List<*>, taskCompletionSource)
      }
      21 -> {
        val taskCompletionSource = extra as TaskCompletionSource<*>
        FirestoreClient.i(target as FirestoreClient, function as String, taskCompletionSource)
      }
      22 -> {
        val failures = function as Array<Throwable?>
        val semaphore = extra as Semaphore
        // The failures array and semaphore are handed to the queue helper together with the
        // Runnable target.
        AsyncQueue.b(target as Runnable, failures, semaphore)
      }
      23 -> {
        val taskCompletionSource = extra as TaskCompletionSource<*>
        AsyncQueue.c(target as Callable<*>, function as Executor, taskCompletionSource)
      }
      24 -> {
        // Codes 24 to 27 forward the client object, the WebView and either a client certificate
        // request or a resource request to the matching static helper.
        WebViewClientProxyApi.WebViewClientCompatImpl.p(target as WebViewClientProxyApi.WebViewClientCompatImpl,
            function as WebView, extra as ClientCertRequest)
      }
      25 -> {
        WebViewClientProxyApi.WebViewClientCompatImpl.A(target as WebViewClientProxyApi.WebViewClientCompatImpl,
            function as WebView, extra as WebResourceRequest)
      }
      26 -> {
        WebViewClientProxyApi.WebViewClientImpl.s(target as WebViewClientProxyApi.WebViewClientImpl, function as WebView,
            extra as WebResourceRequest)
      }
      27 -> {
        WebViewClientProxyApi.WebViewClientImpl.j(target as WebViewClientProxyApi.WebViewClientImpl, function as WebView,
            extra as ClientCertRequest)
      }
      28 -> {
        val controller = target as PlaybackController
        // The builder is built once, and the frozen copy becomes the tracker's queue.
        val periods = (function as ListBuilder<*>).build()
        val collector = controller.collector
        // A null player or queue tracker throws NullPointerException here; this case has no catch.
        val player = collector.player!!
        val tracker = collector.queueTracker!!
        tracker.queue = FrozenList.copyOf(periods)
        // With periods [p0, p1], p0 becomes the playing period and extra becomes the reading
        // period. With an empty list both keep their earlier values.
        if (!periods.isEmpty()) {
            tracker.playingPeriod = periods[0] as MediaPeriodKey
            tracker.readingPeriod = extra as MediaPeriodKey
        }
        // The current period id is only computed when none is set, from the player, the new queue,
        // the playing period and the tracker's period.
        if (tracker.currentPeriodId == null) {
          tracker.currentPeriodId = PeriodQueueTracker.resolveCurrentPeriodId(
              player,
              tracker.queue as FrozenList<*>,
              tracker.playingPeriod,
              tracker.period
          )
        }
        // The queue update runs last, after the queue and period fields have been set, using the
        // player's current timeline.
        tracker.updateQueue(player.currentTimeline())
      }
      else -> {
        // The parser, stream and metadata are passed through unchanged.
        ExternalParser.c(target as ExternalParser, function as InputStream, extra as Metadata)
      }
    }
  }
}
