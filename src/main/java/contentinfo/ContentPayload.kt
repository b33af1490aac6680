/*
 * Wraps platform content info as the result that ContentInfoBuilder.build returns.
 */
package contentinfo

import platform.PlatformContentInfo

class ContentPayload(val info: PlatformContentInfo)
