// Stand-ins for Play services' remote-call interface (u_2) and connection-failure sink (q_2), sharing one file: the sink records the statuses it gets.
package com.google.android.gms.common.api.internal

import connection.ConnectionStatus

interface u_2 {
    fun accept(o: Any?, o1: Any?)
}

class q_2 {
    @JvmField
    val failures = ArrayList<ConnectionStatus>()

    fun e(status: ConnectionStatus) { failures += status }
}
