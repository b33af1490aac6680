/*
 * Decides whether the running Android release is Tiramisu or later, counting preview builds by
 * comparing their codename. An init block also reads several SDK extension versions without
 * keeping the values.
 */
package sdk.version

import android.os.Build
import android.os.ext.SdkExtensions

import java.util.Locale

/**
 * Reports whether the device runs Android 13 (Tiramisu) or a matching preview build.
 */
object VersionCheck {
    // Queries the SDK extension levels once when the class is first used.
    init {
        // Each call is guarded by SDK_INT >= R because SdkExtensions is only available from R
        // onward; on older devices the block does nothing.
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
        }
    }

    @JvmStatic
    fun isAtLeastTiramisu(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            return true
        }
        // Below S_V2 no build can be a Tiramisu preview, and a build whose codename is "REL" is a
        // final release, so both return false.
        if (sdkInt < Build.VERSION_CODES.S_V2) {
            return false
        }
        val codename = Build.VERSION.CODENAME
        if (codename == "REL") {
            return false
        }
        // Only the BAKLAVA codename gets a rank. Since the uppercased target "TIRAMISU" is not
        // BAKLAVA, targetRank stays null: a BAKLAVA build then falls to the last line and returns
        // true.
        val buildRank = if (codename.uppercase(Locale.ROOT) == "BAKLAVA") 0 else null
        val targetRank = if ("Tiramisu".uppercase(Locale.ROOT) == "BAKLAVA") 0 else null
        if (buildRank != null && targetRank != null) {
            return buildRank >= targetRank
        }
        if (buildRank == null && targetRank == null) {
            // This compares the codenames as strings. For example, codename "Tiramisu" gives
            // "TIRAMISU" >= "TIRAMISU", which is true, while "Sv2" gives "SV2" < "TIRAMISU", which
            // is false.
            return codename.uppercase(Locale.ROOT) >= "Tiramisu".uppercase(Locale.ROOT)
        }
        // Reached only when exactly one rank is set, and the result is true only when the build's
        // codename has the rank.
        return buildRank != null
    }
}
