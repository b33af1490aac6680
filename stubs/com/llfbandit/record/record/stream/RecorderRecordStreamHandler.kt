// Stand-in for the record plugin's RecorderRecordStreamHandler (an audio event stream): keeps the chunks sent.
package com.llfbandit.record.record.stream

class RecorderRecordStreamHandler {
    val sent = ArrayList<ByteArray>()

    companion object {
        @JvmStatic
        fun a(h: RecorderRecordStreamHandler, bytes: ByteArray) {
            h.sent.add(bytes)
        }
    }
}
