// Stand-in for ML Kit's obfuscated sdkinternal runnable: counts its runs.
package com.google.mlkit.common.sdkinternal

class r : Runnable {
    var runs = 0

    override fun run() {
        runs++
    }
}
