/*
 * A Runnable declared as a fun interface, so a lambda can form one.
 */
package core

fun interface DeferredTask : Runnable
