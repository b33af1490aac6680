/*
 * Reads device memory and app version details from an Android Context, and turns any failure into
 * default values instead of throwing. Memory comes from ActivityManager and the version from
 * PackageManager. The variant constructor parameter is never read.
 */
package app.bridge

import platform.AppVersionInfo
import platform.DeviceMemoryInfo
import platform.SystemInfoSource
import provider.ContextProvider

import android.app.ActivityManager
import android.content.Context
import android.os.Build

class SystemInfoProvider(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") variant: Int
) : SystemInfoSource, ContextProvider {
    override fun getContext(): Any = context

    override fun getMemoryInfo(): DeviceMemoryInfo {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Total memory in megabytes, 0 when the activity service is unavailable
            val totalMegabytes = if (activityManager != null) {
                // For example, a totalMem of 4294967296 bytes gives 4096. The Long division drops
                // any remainder.
                ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
                    .let { it.totalMem / (1024 * 1024) }
            } else 0L
            DeviceMemoryInfo(Build.BRAND, null, totalMegabytes)
        } catch (e: Throwable) {
            // Any Throwable, errors included, yields a null brand and zero memory.
            DeviceMemoryInfo(null, null, 0L)
        }
    }

    override fun getAppVersionInfo(): AppVersionInfo {
        return try {
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // From API 28, longVersionCode is read, which also carries the major version code in
            // its upper 32 bits. Older releases only offer the int versionCode.
            val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }

            AppVersionInfo(
                packageName,
                packageInfo.versionName ?: "",
                version
            )
        } catch (e: Throwable) {
            // An unknown package or any other failure gives three empty strings.
            AppVersionInfo("", "", "")
        }
    }
}
