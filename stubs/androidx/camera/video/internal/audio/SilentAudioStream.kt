// Stand-in for CameraX's SilentAudioStream (an audio device stream): records the callbacks handed to a.
package androidx.camera.video.internal.audio

class SilentAudioStream : AudioStream {
    companion object {
        val callbacks = mutableListOf<AudioStream.AudioStreamCallback>()

        @JvmStatic fun a(callback: AudioStream.AudioStreamCallback) { callbacks.add(callback) }
    }
}
