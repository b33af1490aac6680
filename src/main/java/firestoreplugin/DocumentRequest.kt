package firestoreplugin

/** One document call from Dart; [data] keys are Strings or FieldPaths. */
class DocumentRequest(
    val path: String,
    val data: Map<*, Any?>? = null,
    val setOptions: PigeonSetOptions = PigeonSetOptions(),
    val source: PigeonSource = PigeonSource.SERVER_AND_CACHE,
    val serverTimestampBehavior: PigeonServerTimestampBehavior = PigeonServerTimestampBehavior.NONE,
)

/** [mergeFields] lists each field as its path segments. */
class PigeonSetOptions(val merge: Boolean? = null, val mergeFields: List<List<String>>? = null)

enum class PigeonSource { SERVER_AND_CACHE, SERVER, CACHE }

enum class PigeonServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }
