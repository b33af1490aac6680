// Stand-in for Flutter's PlatformViewsController (engine side): records the calls made on it.
package io.flutter.plugin.platform

class PlatformViewsController {
    var calls = 0

    companion object {
        @JvmStatic fun b(controller: PlatformViewsController) { controller.calls++ }
    }
}
