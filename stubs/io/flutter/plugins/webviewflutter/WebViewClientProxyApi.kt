// Stand-in for webview_flutter's WebViewClientProxyApi (reports WebView client events to Dart): its two client classes record the events handed to them.
package io.flutter.plugins.webviewflutter

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * These clients only append a tag, view and request to calls, while webview_flutter's clients send
 * such events to Dart.
 */
class WebViewClientProxyApi {
    class WebViewClientCompatImpl {
        val calls = mutableListOf<List<Any?>>()

        companion object {
            @JvmStatic fun p(c: WebViewClientCompatImpl, view: WebView, request: ClientCertRequest) { c.calls.add(listOf("p", view, request)) }
            @JvmStatic fun A(c: WebViewClientCompatImpl, view: WebView, request: WebResourceRequest) { c.calls.add(listOf("A", view, request)) }
        }
    }

    class WebViewClientImpl {
        val calls = mutableListOf<List<Any?>>()

        companion object {
            @JvmStatic fun s(c: WebViewClientImpl, view: WebView, request: WebResourceRequest) { c.calls.add(listOf("s", view, request)) }
            @JvmStatic fun j(c: WebViewClientImpl, view: WebView, request: ClientCertRequest) { c.calls.add(listOf("j", view, request)) }
        }
    }
}
