/*
 * Checks under Robolectric what LambdaDispatcher does for kinds 0 through 4, each built from a
 * kind, a target and a captured value and then invoked, and what SystemInfoProvider reports for
 * memory and app version.
 */
package app.bridge

import android.app.ActivityManager
import android.content.ContextWrapper
import android.os.Build.BRAND
import android.webkit.JsPromptResult
import callback.ResultHandler
import com.google.mlkit.common.sdkinternal.r
import handler.HandlerHost
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.webviewflutter.*
import kotlin.jvm.internal.Ref
import listing.ListStream
import network.NetworkBridge
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import platform.*

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
  private val app = RuntimeEnvironment.getApplication()

  @Test fun kind0PostsListToStream() {
    val got = mutableListOf<Any?>()
    val stream = ListStream().apply { events = object : EventChannel.EventSink { override fun success(e: Any?) { got += e } } }
    LambdaDispatcher(0, NetworkBridgeHolder(NetworkBridge()), stream)(listOf("a"))
    // Kind 0 posts to the main thread, so the list arrives only after the looper idles.
    assertTrue(got.isEmpty())
    Shadows.shadowOf(app.mainLooper).idle()
    assertEquals(listOf(listOf("a")), got)
  }

  @Test fun kind1AnswersJsPrompt() {
    val result = JsPromptResult {}
    LambdaDispatcher(1, WebChromeClientProxyApi.WebChromeClientImpl(), result)(ResultCompat("42"))
    assertEquals("42", result.stringResult)
  }

  @Test fun kind2DropsFirstEqualItem() {
    // The flag starts false, so the first item equal to the captured 1 maps to false and sets the
    // flag; later items, even a second 1, map to true.
    assertEquals(listOf(false, true, true), listOf(1, 2, 1).map(LambdaDispatcher(2, Ref.BooleanRef(), 1)))
  }

  @Test fun kind3CancelsPost() {
    val task = r()
    app.mainThreadHandler.post(task)
    // Kind 3 removes the task posted above from the handler, so idling the looper runs it zero
    // times.
    LambdaDispatcher(3, HandlerHost(app.mainThreadHandler), task)(0)
    Shadows.shadowOf(app.mainLooper).idle()
    assertEquals(0, task.runs)
  }

  @Test fun otherKindCompletesWithNull() {
    val handler = ResultHandler()
    LambdaDispatcher(4, handler, 0)(1)
    assertTrue(handler.completed)
    assertNull(handler.value)
  }

  @Test fun memoryInfo() {
    Shadows.shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 1L shl 32 })
    // A service that isn't an ActivityManager keeps the brand but reports zero memory; a lookup
    // that throws also drops the brand.
    for ((service, want) in listOf({ 0 } to DeviceMemoryInfo(BRAND, null, 0), { error("") } to DeviceMemoryInfo(null, null, 0)))
      assertEquals(want, SystemInfoProvider(object : ContextWrapper(app) { override fun getSystemService(n: String) = service() }, 0).getMemoryInfo())
    // The shadow reports 1 shl 32 bytes and the result is 4096, so the bytes are divided by 1024
    // twice.
    assertEquals(DeviceMemoryInfo(BRAND, null, 4096), SystemInfoProvider(app, 0).getMemoryInfo())
  }

  @Test fun appVersionInfo() {
    assertEquals(AppVersionInfo(app.packageName, "", "0"), SystemInfoProvider(app, 0).getAppVersionInfo())
    val gone = object : ContextWrapper(app) { override fun getPackageName() = "none" }
    assertEquals(AppVersionInfo("", "", ""), SystemInfoProvider(gone, 0).getAppVersionInfo())
  }
}
