/*
 * Holds one detector object from the bundled ML Kit face library.
 */
package face

import com.google.android.gms.internal.mlkit_vision_face_bundled.zzse

class FaceDetectorHolder(val detector: zzse)
