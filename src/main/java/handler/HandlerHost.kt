/*
 * Holds one Android Handler in a read-only property.
 */
package handler

import android.os.Handler

class HandlerHost(val handler: Handler)
