/*
 * A Picker that adds no members or behaviour to the base class.
 */
package core

class EmptyPicker : Picker()
