/*
 * Holds one Runnable in a read-only property.
 */
package text

class QueuedRunnable(val runnable: Runnable)
