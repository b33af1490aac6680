// Stand-in for Cloud Firestore's client (FirebaseFirestore, DocumentReference, WriteBatch, DocumentSnapshot, FieldPath, SetOptions, Source, FirebaseFirestoreException, LoadBundleTask; shared file): an in-memory document store whose calls return completed Tasks.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException.Code
import org.json.JSONArray
import org.json.JSONObject

internal typealias Docs = MutableMap<String, Map<String, Any?>>

/** Documents by path. Writes replace whole documents in a staged copy, so a failed commit changes nothing. */
class FirebaseFirestore {
    private var docs: Docs = HashMap()
    var networkEnabled = true
        private set
    var terminated = false
        private set
    var indexes: JSONArray? = null
        private set

    // Any path is accepted, whereas the real client rejects a document path with an odd number of
    // segments.
    fun document(path: String?) = DocumentReference(this, path!!)
    fun batch() = WriteBatch(this)
    fun setIndexConfiguration(json: String) = task { indexes = JSONObject(json).getJSONArray("indexes") }
    // Clears even while the client is running, whereas the real client fails this call with
    // FAILED_PRECONDITION unless it is terminated or not yet started.
    fun clearPersistence() = task(false) { docs = HashMap() }
    fun disableNetwork() = task { networkEnabled = false }
    fun enableNetwork() = task { networkEnabled = true }
    fun waitForPendingWrites() = task {}
    fun terminate() = task(false) { terminated = true }

    // Writes complete at once, even with the network disabled, whereas the real client completes a
    // write's Task only once the server acknowledges it.
    internal fun commit(ops: List<(Docs) -> Unit>) = task { docs = HashMap(docs).also { staged -> ops.forEach { it(staged) } } }
    internal fun read(path: String) = docs[path]

    /** Runs [block] under the store's lock; what it throws, or any use after terminate, fails the Task. */
    internal fun <T> call(live: Boolean = true, block: () -> T?): Task<T> = synchronized(this) {
        try {
            if (live && terminated) throw FirebaseFirestoreException("The client has already been terminated", Code.FAILED_PRECONDITION)
            Tasks.forResult<T>(block())
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    private fun task(live: Boolean = true, block: () -> Unit): Task<Void> = call(live) { block(); null }

    companion object {
        var logging = false
            private set

        @JvmStatic fun setLoggingEnabled(enabled: Boolean) { logging = enabled }
    }
}

class DocumentReference internal constructor(val firestore: FirebaseFirestore, val path: String) {
    fun delete(): Task<Void> = firestore.commit(listOf(deleteOp()))
    fun set(data: Any?, options: SetOptions? = null): Task<Void> = firestore.commit(listOf(setOp(data, options)))
    fun update(field: FieldPath, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        firestore.commit(listOf(updateOp(listOf(field, value, *moreFieldsAndValues).chunked(2) { it[0] as FieldPath to it[1] })))

    /**
     * A CACHE read of a missing document gives a snapshot that does not exist, whereas the real
     * client fails it with UNAVAILABLE.
     */
    fun get(source: Source): Task<DocumentSnapshot> = firestore.call {
        if (source == Source.SERVER && !firestore.networkEnabled) throw FirebaseFirestoreException("Failed to get document because the client is offline.", Code.UNAVAILABLE)
        DocumentSnapshot(this, firestore.read(path))
    }

    internal fun deleteOp(): (Docs) -> Unit = { it.remove(path) }

    /** No options replace the document; merge() merges every field; mergeFieldPaths writes only the listed fields. */
    internal fun setOp(data: Any?, options: SetOptions?): (Docs) -> Unit = { docs ->
        val input = data as Map<*, *>
        val fields = options?.fields
        docs[path] = when {
            options == null -> copy(input)
            fields == null -> merge(copy(docs[path]), input)
            else -> copy(docs[path]).also { doc -> fields.forEach { put(doc, it, valueAt(input, it)) } }
        }
    }

    internal fun updateOp(fields: List<Pair<FieldPath, Any?>>): (Docs) -> Unit = { docs ->
        val doc = docs[path] ?: throw FirebaseFirestoreException("No document to update: $path", Code.NOT_FOUND)
        docs[path] = copy(doc).also { copied -> fields.forEach { (field, value) -> put(copied, field, value) } }
    }
}

@Suppress("UNCHECKED_CAST")
private fun merge(into: MutableMap<String, Any?>, data: Map<*, *>): MutableMap<String, Any?> {
    for ((key, value) in data) {
        into[key as String] = if (value is Map<*, *>) merge(into[key] as? MutableMap<String, Any?> ?: HashMap(), value) else value
    }
    return into
}

private fun copy(data: Map<*, *>?) = merge(HashMap(), data ?: emptyMap<String, Any?>())

@Suppress("UNCHECKED_CAST")
private fun put(doc: MutableMap<String, Any?>, field: FieldPath, value: Any?) {
    var map = doc
    for (segment in field.segments.dropLast(1)) map = map[segment] as? MutableMap<String, Any?> ?: HashMap<String, Any?>().also { map[segment] = it }
    map[field.segments.last()] = if (value is Map<*, *>) copy(value) else value
}

private fun valueAt(data: Map<*, *>, field: FieldPath) = field.segments.fold<String, Any?>(data) { map, segment ->
    if (map is Map<*, *> && map.containsKey(segment)) map[segment]
    else throw IllegalArgumentException("Field '$field' is specified in your field mask but not in your input data.")
}

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val ops = ArrayList<(Docs) -> Unit>()

    fun set(ref: DocumentReference, data: Any?, options: SetOptions? = null) = apply { ops += ref.setOp(data, options) }
    fun update(ref: DocumentReference, data: Map<String, Any>) = apply { ops += ref.updateOp(data.map { (key, value) -> FieldPath(key.split('.')) to value }) }
    fun delete(ref: DocumentReference) = apply { ops += ref.deleteOp() }
    /**
     * The batch can be committed again, whereas the real WriteBatch throws IllegalStateException
     * on any use after commit().
     */
    fun commit(): Task<Void> = firestore.commit(ops)
}

/** The store holds no pending server timestamps, so the behaviour changes nothing here. */
class DocumentSnapshot internal constructor(val reference: DocumentReference, private val fields: Map<String, Any?>?) {
    fun exists() = fields != null
    fun getData(behavior: ServerTimestampBehavior) = fields

    enum class ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }
}

data class FieldPath(val segments: List<String>) {
    override fun toString() = segments.joinToString(".")

    companion object {
        @JvmStatic fun of(vararg fieldNames: String) = FieldPath(fieldNames.toList())
    }
}

class SetOptions private constructor(val fields: List<FieldPath>?) {
    companion object {
        @JvmStatic fun merge() = SetOptions(null)
        @JvmStatic fun mergeFieldPaths(fields: List<FieldPath>) = SetOptions(fields)
    }
}

enum class Source { DEFAULT, SERVER, CACHE }

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { FAILED_PRECONDITION, NOT_FOUND, UNAVAILABLE }
}

class LoadBundleTask
