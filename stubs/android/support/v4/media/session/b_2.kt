// Stand-in for an obfuscated support-library helper: checkState/checkArgument checks, a trace-name helper and a view's padded size.
package android.support.v4.media.session

import coil.size.PixelSize
import coil.size.RealViewSizeResolver
import coil.size.Size

object b_2 {
    @JvmStatic fun o(expression: Boolean, message: String) = check(expression) { message }
    @JvmStatic fun h(expression: Boolean, message: String) = require(expression) { message }
    @JvmStatic fun m(arg: Any?, template: String, expression: Boolean) = check(expression) { String.format(template, arg) }
    @JvmStatic fun g0(name: String): String = name

    // The view's size less its padding; null while either side is not positive (not laid out yet).
    @JvmStatic fun K(resolver: RealViewSizeResolver): Size? {
        val v = resolver.view
        val w = v.width - v.paddingLeft - v.paddingRight
        val h = v.height - v.paddingTop - v.paddingBottom
        return if (w > 0 && h > 0) PixelSize(w, h) else null
    }
}
