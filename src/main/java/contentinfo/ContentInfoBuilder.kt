/*
 * Declares a builder that takes extras, link URI and flags, then builds a ContentPayload.
 */
package contentinfo

import android.net.Uri
import android.os.Bundle

interface ContentInfoBuilder {
    fun setExtras(bundle: Bundle?)

    fun setLinkUri(uri: Uri?)

    fun setFlags(flags: Int)

    fun build(): ContentPayload
}
