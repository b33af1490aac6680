/*
 * Declares an empty marker interface with no methods.
 */
package store

interface StoreProvider
