// Stand-in for CameraX's AudioStream (an audio input stream); only its callback type is used.
package androidx.camera.video.internal.audio

interface AudioStream {
    interface AudioStreamCallback
}
