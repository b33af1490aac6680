/*
 * Holds the device brand, model and total memory in megabytes.
 */
package platform

data class DeviceMemoryInfo(val brand: String?, val model: String?, val totalMemMb: Long)
