// Stand-in for CameraX's BufferedAudioStream (a buffered audio input): records the calls made on it.
package androidx.camera.video.internal.audio

import java.util.concurrent.Executor

class BufferedAudioStream {
    val calls = mutableListOf<List<Any?>>()

    companion object {
        @JvmStatic fun e(s: BufferedAudioStream, callback: AudioStream.AudioStreamCallback, executor: Executor) { s.calls.add(listOf("e", callback, executor)) }
    }
}
