// Stand-in for the Flutter WebView plugin's ResultCompat: the Dart side's answer to a JS prompt (null when cancelled).
package io.flutter.plugins.webviewflutter

class ResultCompat(val value: String?)
