package common

import android.os.Build

object Platform {
    val apiLevel get() = Build.VERSION.SDK_INT
}
