/*
 * Holds a package name, version name and version code, all as strings.
 */
package platform

data class AppVersionInfo(val packageName: String, val versionName: String, val versionCode: String)
