/*
 * Creates a platform ContentInfo.Builder from a clip and source, and sets extras, link URI and
 * flags on it.
 */
package contentinfo

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

object ContentInfoHelper {
    /**
     * ContentInfo exists only from API level 31, so callers must check the level first.
     */
    fun createBuilder(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) { builder.setExtras(extras) }

    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri?) { builder.setLinkUri(uri) }

    fun setFlags(builder: ContentInfo.Builder, flags: Int) { builder.setFlags(flags) }
}
