// Stand-ins for Play services' FIDO client (zzp) and remote FIDO service (zzs), sharing one file: the service records each call with its callback.
package com.google.android.gms.internal.fido

import fido.FidoCallback
import options.ClientOptions

class zzp(@JvmField val service: Any)

class zzs {
    @JvmField
    val calls = ArrayList<Pair<FidoCallback, ClientOptions?>>()

    fun zzc(callback: FidoCallback, options: ClientOptions?) { calls += callback to options }
}
