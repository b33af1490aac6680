package rpc

/** Request headers handed to a server listener or a hedged call's master listener. */
class RequestPath
