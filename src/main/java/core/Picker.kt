package core

/** Chooses the subchannel of each call. */
abstract class Picker
