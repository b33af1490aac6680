/*
 * Holds one nullable value of any type in a read-only property.
 */
package values

class ValueHolder(val value: Any?)
