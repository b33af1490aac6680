/*
 * Maps the plugin's Pigeon options onto Firestore SDK types and turns a Firestore document
 * snapshot into a path-and-data pair for the channel.
 */
package firestoreutils

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.Source
import firestoreplugin.PigeonServerTimestampBehavior
import firestoreplugin.PigeonSource

data class PigeonDocumentSnapshot(val path: String, val data: Map<String, Any?>?)

object FirestoreConverters {
    /**
     * Each inner list is one path of segments, so [["a","b"]] becomes the single path a.b.
     */
    fun toFieldPaths(fields: List<List<String>>) = fields.map { FieldPath.of(*it.toTypedArray()) }

    fun toSource(source: PigeonSource) = when (source) {
        PigeonSource.SERVER_AND_CACHE -> Source.DEFAULT
        PigeonSource.SERVER -> Source.SERVER
        PigeonSource.CACHE -> Source.CACHE
    }

    /**
     * Matches by constant name, so each Pigeon value must keep the SDK's name or valueOf throws.
     */
    fun toServerTimestampBehavior(behavior: PigeonServerTimestampBehavior) = DocumentSnapshot.ServerTimestampBehavior.valueOf(behavior.name)

    fun toPigeonSnapshot(snapshot: DocumentSnapshot, behavior: DocumentSnapshot.ServerTimestampBehavior) =
        PigeonDocumentSnapshot(snapshot.reference.path, snapshot.getData(behavior))
}
