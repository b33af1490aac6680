// Stand-in for Tika's ExternalEmbedder stream pump: copies the input to the output until EOF.
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

class ExternalEmbedder {
    companion object {
        @JvmStatic
        fun a(input: InputStream, output: OutputStream) {
            input.copyTo(output)
        }
    }
}
