// Stand-in for ML Kit's shared context holder: keeps the context it was made with.
package com.google.mlkit.common.sdkinternal

import android.content.Context

class n_2(@JvmField val context: Context)
