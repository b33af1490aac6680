/*
 * Declares the two lookups a provider answers: memory info and app version info.
 */
package platform

interface SystemInfoSource {
    fun getMemoryInfo(): DeviceMemoryInfo
    fun getAppVersionInfo(): AppVersionInfo
}
