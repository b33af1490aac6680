/*
 * Declares an empty class with no state or behavior.
 */
package store

class DefaultStore
