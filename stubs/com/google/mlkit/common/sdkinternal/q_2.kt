// Stand-in for ML Kit's cleanup reference: a phantom reference kept in its set [a] until reaped.
package com.google.mlkit.common.sdkinternal

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

class q_2(referent: Any, queue: ReferenceQueue<Any>, @JvmField val a: MutableSet<q_2>) : PhantomReference<Any>(referent, queue) {
    init {
        a.add(this)
    }
}
