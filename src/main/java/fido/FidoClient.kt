/*
 * Declares an empty FIDO client class with no members or state.
 */
package fido

class FidoClient
