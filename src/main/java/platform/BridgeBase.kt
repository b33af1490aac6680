/*
 * Declares an abstract base class with no members.
 */
package platform

abstract class BridgeBase
