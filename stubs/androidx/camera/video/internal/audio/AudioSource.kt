// Stand-in for CameraX's AudioSource (a microphone source): records the calls made on it.
package androidx.camera.video.internal.audio

import java.util.concurrent.Executor

class AudioSource {
    val calls = mutableListOf<List<Any?>>()

    interface AudioSourceCallback

    companion object {
        @JvmStatic fun b(s: AudioSource, executor: Executor, callback: AudioSourceCallback) { s.calls.add(listOf("b", executor, callback)) }
    }
}
