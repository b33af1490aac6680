package sdk.version

import android.os.ext.SdkExtensions

object SdkExtensionsHelper {
    fun getExtensionVersion(extension: Int): Int = SdkExtensions.getExtensionVersion(extension)
}
