package listing

import io.flutter.plugin.common.EventChannel

/** Holds the Flutter event sink that lists are published to. */
open class ListStream {
    lateinit var events: EventChannel.EventSink
}
