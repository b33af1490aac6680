package rpc

/** A parsed service config ([config]) or the error that parsing it gave. */
class ConfigOrError(val config: Any?, val error: Status?)
