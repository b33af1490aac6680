/*
 * Exercises PluginTaskRunner, which takes three arguments plus an int type that picks the task to
 * run. go runs each task on a fresh thread and joins it, so its effects are visible when go
 * returns. Tests seed Firestore documents through put, run a task and compare the stored data with
 * the replies collected in sent. codes() reduces each reply to its first element. The
 * nanoTime-based id names the apps each test instance creates.
 */
package plugin.task

import android.content.*
import android.view.View
import android.webkit.*
import androidx.camera.core.processing.*
import androidx.camera.video.internal.audio.*
import androidx.fragment.app.*
import com.google.android.gms.tasks.*
import com.google.firebase.*
import com.google.firebase.auth.*
import com.google.firebase.firestore.*
import com.google.firebase.firestore.core.*
import emojiloader.EmojiFontLoader
import emojitext.*
import firebasecore.*
import firestore.*
import firestoreplugin.*
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi.*
import listutils.ListBuilder
import mediasource.MediaPeriodKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import timeline.Timeline
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class PluginTaskRunnerTest {
  // A fresh name per test instance keeps FirestoreApp and FirebaseApp instances from different
  // tests apart in registries keyed by name.
  val id = "${System.nanoTime()}"
  val app = FirestoreApp(id)
  // A getter, so every use fetches the instance for app through FirestorePlugin again.
  val db get() = FirestorePlugin.getFirestore(app)
  val ctx = RuntimeEnvironment.getApplication()
  val sent = ArrayList<Any?>()
  val reply = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?> { sent.add(it) }

  // join makes the caller wait for the task. An exception thrown on that thread goes to its
  // uncaught handler instead of failing the test directly, so only the later asserts catch it.
  fun go(type: Int, t: Any?, f: Any?, e: Any?) = Thread(PluginTaskRunner(t, f, e, type)).apply { start() }.join()
  // Defaults to document c/d. It gives null for a deleted document, as the delete test expects.
  fun doc(path: String = "c/d") = db.document(path).get(Source.DEFAULT).result.getData(DocumentSnapshot.ServerTimestampBehavior.NONE)
  fun put(data: Map<String, Any>) = db.document("c/d").set(data)
  fun codes() = sent.map { (it as List<*>)[0] }

  // Three runs cover no user, a user holding token "t", and a user with a null token. They expect
  // NO_CURRENT_USER, a PigeonIdTokenResult, and ERROR_USER_TOKEN_EXPIRED. The fourth argument is
  // true only for the token holder, and that user's tokenRequests is compared to true.
  @Test fun idToken() {
    val user = FirebaseUser("u", "t")
    val auth = FirebaseAuth.getInstance(FirebaseApp.initializeApp(FirebaseOptions("k", "a"), id))
    for (u in listOf(null, user, FirebaseUser("u", null))) {
      auth.currentUser = u
      go(0, AuthPigeonApp(id), IdTokenReply(reply), u == user)
    }
    assertEquals(listOf("NO_CURRENT_USER", PigeonIdTokenResult("t"), "ERROR_USER_TOKEN_EXPIRED", true), codes() + user.tokenRequests)
  }

  // Registered plugin constants {x:1} give AppDetails carrying the app name, options, collection
  // flag and those constants. Null constants fail the task with a non-null-field message.
  @Test fun appDetails() {
    val fa = FirebaseApp.initializeApp(FirebaseOptions("k", "a"), id)
    val (done, failed) = listOf(mapOf("x" to 1), null).map { constants ->
      io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry.constants[id] = Tasks.forResult(constants)
      TaskCompletionSource<Any?>().also { go(1, null, fa, it) }.task
    }
    val d = done.result as AppDetails
    assertEquals(listOf(id, PigeonFirebaseOptions("k", "a", null), true, mapOf("x" to 1), "Nonnull field \"pluginConstants\" is null."),
      listOf(d.name, d.options, d.dataCollectionEnabled, d.pluginConstants, failed.exception!!.message))
  }

  // A JSON config with one index should reply null and leave one entry in db.indexes.
  @Test fun indexConfig() {
    go(2, app, """{"indexes":[{"collectionGroup":"c"}]}""", IndexConfigReply(reply))
    assertEquals(listOf(null, 1), codes() + db.indexes!!.length())
  }

  @Test fun delete() {
    put(mapOf("a" to 1))
    go(3, app, DocumentRequest("c/d"), DeleteReply(reply))
    assertEquals(listOf(null, null), codes() + doc())
  }

  // Each run resets c/d to {a:1,b:2} and writes {b:3,c:4}. Merge true keeps a and adds both
  // fields. mergeFields [b] updates only b. No options replaces the document.
  @Test fun setOptions() {
    val new = mapOf("b" to 3, "c" to 4)
    val b = listOf(listOf("b"))
    val seen = listOf(PigeonSetOptions(true, b), PigeonSetOptions(mergeFields = b), PigeonSetOptions()).map {
      put(mapOf("a" to 1, "b" to 2))
      go(4, app, DocumentRequest("c/d", new, it), SetReply(reply))
      doc()
    }
    assertEquals(listOf(mapOf("a" to 1, "b" to 3, "c" to 4), mapOf("a" to 1, "b" to 3), new, null, null, null), seen + codes())
  }

  // With source SERVER, the reply is a single snapshot of c/d holding {a:1}.
  @Test fun get() {
    put(mapOf("a" to 1))
    go(5, DocumentRequest("c/d", source = PigeonSource.SERVER), app, GetReply(reply))
    assertEquals(listOf(firestoreutils.PigeonDocumentSnapshot("c/d", mapOf("a" to 1))), codes())
  }

  // The first batch updates c/d, sets c/c and deletes c/b, then replies null. The second batch
  // sets c/e and then updates the missing c/f. It replies "not-found" and leaves c/e absent, so
  // the whole batch is dropped.
  @Test fun batch() = with(WriteOperation) {
    val n = mapOf("n" to 1)
    put(n)
    db.document("c/b").set(n)
    go(6, app, listOf(WriteOperation(UPDATE, "c/d", mapOf("m" to 2)), WriteOperation(SET, "c/c", n), WriteOperation(DELETE, "c/b"), WriteOperation(GET, "c/x")), BatchReply(reply))
    go(6, app, listOf(WriteOperation(SET, "c/e", n), WriteOperation(UPDATE, "c/f", n)), BatchReply(reply))
    assertEquals(listOf(n + ("m" to 2), n, null, null, null, "not-found"), listOf("c/d", "c/c", "c/b", "c/e").map(::doc) + codes())
  }

  // The FieldPath key adds c inside map a. The plain string "a.b" ends up as a top-level key,
  // leaving the nested b at 1.
  @Test fun update() {
    put(mapOf("a" to mapOf("b" to 1)))
    go(7, app, DocumentRequest("c/d", mapOf("a.b" to 2, FieldPath.of("a", "c") to 3)), UpdateReply(reply))
    assertEquals(listOf(null, mapOf("a" to mapOf("b" to 1, "c" to 3), "a.b" to 2)), codes() + doc())
  }

  // With no provider registered, onFailed gets the not-available message and the executor is shut
  // down. After registering a provider for the load action, one task runs on the pool before it
  // shuts down. awaitTermination waits up to 9 seconds for that pool thread.
  @Test fun emojiFontLoad() {
    val seen = ArrayList<String?>()
    val cb = object : LoaderCallback {
      override fun onLoaded(metadata: text.EmojiMetadata) {}
      override fun onFailed(t: Throwable) { seen.add(t.message) }
    }
    fun pool() = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
    val none = pool()
    go(8, EmojiFontLoader(ctx), cb, none)
    val pm = Shadows.shadowOf(ctx.packageManager)
    pm.addOrUpdateProvider(android.content.pm.ProviderInfo().apply { authority = "e"; packageName = "f"; name = "P" })
    pm.addIntentFilterForProvider(ComponentName("f", "P"), IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))
    val live = pool()
    go(8, EmojiFontLoader(ctx), cb, live)
    live.awaitTermination(9, TimeUnit.SECONDS)
    assertEquals(listOf("EmojiCompat font provider not available on this device.", true, 1L, true), listOf(seen[0], none.isShutdown, live.completedTaskCount, live.isShutdown))
  }

  // Type 15 ends the view transition for child on the parent, then completes the effect through
  // its controller.
  @Test fun viewTransition() {
    val seen = ArrayList<Any>()
    val child = View(ctx)
    val effect = f_2(EffectInfo(EffectController()))
    go(15, object : android.widget.FrameLayout(ctx) { override fun endViewTransition(view: View) { seen.add(view) } }, child, effect)
    assertEquals(listOf(child, effect), seen + effect.c.a.completed)
  }

  @Test fun periodQueue() {
    val player = player.Player().apply { timeline = Timeline(listOf("u1", "u2")) }
    val q = player.collector.queueTracker!!
    val (p1, p2, r) = listOf("u1", "u2", "u3").map(::MediaPeriodKey)
    // Snapshots the queue tracker after each run: queue, playing, reading and current period, and
    // the timeline for p2.
    fun run(periods: ListBuilder<Any>, extra: Any) = go(28, playback.PlaybackController(player.collector), periods, extra).let {
      listOf(q.queue, q.playingPeriod, q.readingPeriod, q.currentPeriodId, q.timelineFor(p2))
    }
    val first = run(ListBuilder<Any>().add(p1).add(p2), r)
    player.currentPeriodIndex = 1
    // After two periods, the queue holds p1 and p2, p1 is playing and current, and r is reading.
    // With index 1 and an empty list, the queue empties, the other periods stay, and p2 has no
    // timeline.
    assertEquals(listOf(listOf(p1, p2), p1, r, p1, player.timeline, listOf<Any>(), p1, r, p1, null), first + run(ListBuilder(), ""))
  }

  @Test fun forwarding() {
    val ex = Executor { it.run() }
    val view = WebView(ctx)
    val cert = object : ClientCertRequest() {
      override fun getKeyTypes() = null
      override fun getPrincipals() = null
      override fun getHost() = ""
      override fun getPort() = 0
      override fun proceed(k: java.security.PrivateKey?, c: Array<java.security.cert.X509Certificate>?) {}
      override fun ignore() {}
      override fun cancel() {}
    }
    // The proxy answers every call with whether its first argument is the proxy itself, which is
    // enough for equals.
    val web = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { p, _, a -> p === a?.get(0) }
    val tcs = TaskCompletionSource<Any?>()
    // Each row is type, target, two arguments and the method name the target's stub should record.
    // Each expects exactly one call with those two arguments.
    for ((type, t, f, e, name) in listOf(
      listOf(9, DefaultSurfaceProcessor(), Runnable {}, Runnable {}, "m"),
      listOf(10, InternalImageProcessor(), object : androidx.camera.core.ImageProcessor.Request {}, androidx.concurrent.futures.k_2<Any>(), "b"),
      listOf(11, SurfaceProcessorNode(), SurfaceEdge(), mapOf(1 to 2).entries.first(), "a"),
      listOf(12, androidx.camera.core.processing.concurrent.DualSurfaceProcessor(), Runnable {}, Runnable {}, "a"),
      listOf(13, AudioSource(), ex, object : AudioSource.AudioSourceCallback {}, "b"),
      listOf(14, BufferedAudioStream(), object : AudioStream.AudioStreamCallback {}, ex, "e"),
      listOf(18, AsyncEventListener<Any>(), "v", null, "a"),
      listOf(19, FirestoreClient(), com.google.firebase.firestore.bundle.BundleReader(), LoadBundleTask(), "c"),
      listOf(20, FirestoreClient(), listOf(1), tcs, "e"),
      listOf(21, FirestoreClient(), "q", tcs, "i"),
      listOf(24, WebViewClientCompatImpl(), view, cert, "p"),
      listOf(25, WebViewClientCompatImpl(), view, web, "A"),
      listOf(26, WebViewClientImpl(), view, web, "s"),
      listOf(27, WebViewClientImpl(), view, cert, "j"),
      listOf(-1, org.apache.tika.parser.external.ExternalParser(), System.`in`, org.apache.tika.metadata.Metadata(), "c"),
    )) {
      go(type as Int, t, f, e)
      assertEquals(listOf(listOf(name, f, e)), t!!.javaClass.getMethod("getCalls").invoke(t))
    }
    go(16, G0_2("a"), G0_2("b"), n_2("o", "n"))
    go(17, null, view, android.graphics.Rect())
    val done = Semaphore(0)
    // Type 22 runs the runnable and releases one permit. Type 23 runs the callable through the
    // executor and puts 7 into tcs.
    go(22, Runnable {}, arrayOfNulls<Throwable>(1), done)
    go(23, Callable { 7 }, ex, tcs)
    assertEquals(listOf(listOf("a", "b", "o", "n"), listOf(view, android.graphics.Rect()), 1, 7), u0_2.calls + B0_2.calls + listOf(done.availablePermits(), tcs.task.result))
  }
}
