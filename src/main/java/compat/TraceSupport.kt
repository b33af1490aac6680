package compat

import android.os.Build

object TraceSupport {
    val level = Build.VERSION.SDK_INT
}
