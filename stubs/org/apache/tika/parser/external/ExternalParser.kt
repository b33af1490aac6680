// Stand-in for Tika's ExternalParser (parses with an outside program): records the streams handed to it.
package org.apache.tika.parser.external

import java.io.InputStream
import org.apache.tika.metadata.Metadata

class ExternalParser {
    val calls = mutableListOf<List<Any?>>()

    companion object {
        @JvmStatic fun c(p: ExternalParser, input: InputStream, metadata: Metadata) { p.calls.add(listOf("c", input, metadata)) }
    }
}
