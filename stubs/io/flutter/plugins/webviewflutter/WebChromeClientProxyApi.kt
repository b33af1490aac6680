// Stand-in for the Flutter WebView plugin's WebChromeClientProxyApi: its WebChromeClientImpl answers a JS prompt with the Dart side's result.
package io.flutter.plugins.webviewflutter

import android.webkit.JsPromptResult

class WebChromeClientProxyApi {
    class WebChromeClientImpl {
        companion object {
            @JvmStatic fun a(impl: WebChromeClientImpl, result: JsPromptResult, compat: ResultCompat): Any? {
                if (compat.value != null) result.confirm(compat.value) else result.cancel()
                return Unit
            }
        }
    }
}
