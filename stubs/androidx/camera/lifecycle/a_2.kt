// Stand-in for an obfuscated CameraX event (decoder-disabled report): keeps its three arguments.
package androidx.camera.lifecycle

class a_2(val eventTime: Any?, val counters: Any?, val flags: Int)
