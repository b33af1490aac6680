// Stand-in for Firebase's FirebaseApp and FirebaseOptions (shared file): an in-memory registry of named apps.
package com.google.firebase

class FirebaseOptions(val apiKey: String, val applicationId: String, val projectId: String? = null)

class FirebaseApp private constructor(private val name: String, private val options: FirebaseOptions) {
    /**
     * Fixed at true here, whereas the real FirebaseApp reads this default from the manifest and
     * lets setDataCollectionDefaultEnabled change it.
     */
    private val dataCollection = true

    fun getName() = name
    fun getOptions() = options
    fun isDataCollectionDefaultEnabled() = dataCollection
    fun delete() { synchronized(apps) { apps.remove(name) } }

    companion object {
        private val apps = LinkedHashMap<String, FirebaseApp>()

        @JvmStatic fun initializeApp(options: FirebaseOptions, name: String) = synchronized(apps) {
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            FirebaseApp(name, options).also { apps[name] = it }
        }
        @JvmStatic fun getInstance(name: String) =
            synchronized(apps) { apps[name] } ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
    }
}
