package firestoreplugin

/** One operation of a batch; [type] is one of the codes below, 0 meaning missing. */
class WriteOperation(val type: Int, val path: String?, val data: Map<String, Any?>? = null, val options: PigeonSetOptions = PigeonSetOptions()) {
    companion object {
        const val GET = 1
        const val UPDATE = 2
        const val SET = 3
        const val DELETE = 4
    }
}
