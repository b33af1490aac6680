// Stand-in for the record plugin's RecorderStateStreamHandler (a state event stream): keeps the last error and state sent.
package com.llfbandit.record.record.stream

import com.llfbandit.record.record.RecordState

class RecorderStateStreamHandler {
    var error: Exception? = null
    var state: RecordState? = null

    companion object {
        @JvmStatic
        fun a(h: RecorderStateStreamHandler, error: Exception) {
            h.error = error
        }

        @JvmStatic
        fun b(h: RecorderStateStreamHandler, state: RecordState) {
            h.state = state
        }
    }
}
