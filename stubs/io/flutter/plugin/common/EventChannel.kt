// Stand-in for Flutter's EventChannel: only its EventSink type is used, the engine side is out of reach.
package io.flutter.plugin.common

class EventChannel {
    interface EventSink {
        fun success(event: Any?)
    }
}
