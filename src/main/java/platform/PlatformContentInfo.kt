/*
 * Holds one android.view.ContentInfo in a read-only property.
 */
package platform

import android.view.ContentInfo

class PlatformContentInfo(val contentInfo: ContentInfo)
