/*
 * Declares an empty class with no state or behavior.
 */
package rpc

class PickResult
