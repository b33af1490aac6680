package loader

/** Receives a task's result, or the data of a cancelled task. */
class Loader {
    var result: Any? = null
    var cancelledData: Any? = null

    fun dispatchOnLoadComplete(task: LoaderTask, data: Any?) { result = data }
    fun dispatchOnCancelled(task: LoaderTask, data: Any?) { cancelledData = data }
}
