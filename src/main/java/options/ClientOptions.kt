package options

/** Options handed to the FIDO service with a call. */
class ClientOptions
