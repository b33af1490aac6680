package defaults

object CameraDefaults {
    val defaults: Map<String, Any?> = emptyMap()
}
