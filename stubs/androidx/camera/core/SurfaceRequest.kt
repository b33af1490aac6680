// Stand-in for CameraX's SurfaceRequest (a request for a surface to draw into): only carried, nothing is called on it.
package androidx.camera.core

class SurfaceRequest
