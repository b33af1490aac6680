/*
 * Maps one value to another; MessageUtil.transform applies it to each item.
 */
package callbacks

interface ResultCallback {
    fun apply(value: Any?): Any?
}
