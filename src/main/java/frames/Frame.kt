/*
 * Declares an empty class with no state or behavior.
 */
package frames

class Frame
