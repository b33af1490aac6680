/*
 * Declares an open, empty base class that other classes can extend.
 */
package requests

open class Request
