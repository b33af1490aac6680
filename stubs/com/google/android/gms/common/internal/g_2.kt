// Stand-ins for Play services' GMS client (g_2) and its connection-report callbacks (e_2, d_2), sharing one file: the client records its remote-service requests.
package com.google.android.gms.common.internal

import connection.ConnectionStatus

interface e_2 {
    fun b(status: ConnectionStatus)
}

interface d_2

class g_2(@JvmField val scopes: Set<String>, private val failureListener: Any?) {
    @JvmField
    val serviceRequests = ArrayList<Set<String>>()

    fun getRemoteService(accessor: Any?, scopes: Set<String>) { serviceRequests += scopes }

    fun zzl(): Any? = failureListener
}
