// Stand-in for the record plugin's RecordThread (an audio recording thread): records each stop latch, then releases it.
package com.llfbandit.record.record.recorder

import java.util.concurrent.CountDownLatch

class RecordThread {
    val latches = ArrayList<CountDownLatch>()

    companion object {
        @JvmStatic
        fun a(t: RecordThread, latch: CountDownLatch) {
            t.latches.add(latch)
            latch.countDown()
        }
    }
}
