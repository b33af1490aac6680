package core

import rpc.Status

/** Fails every pick with [error]. */
class FailingPicker(val error: Status) : Picker()
