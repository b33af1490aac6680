/*
 * A single-method interface, so a lambda can implement it; it accepts any non-null value.
 */
package layoutinfo

fun interface LayoutInfoConsumer {
    fun accept(value: Any)
}
