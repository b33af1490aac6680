// Stand-in for the WebView support library's settings boundary: records the payment-request flag.
package org.chromium.support_lib_boundary

class WebSettingsBoundaryInterface {
    @JvmField
    var paymentRequestEnabled = false

    fun setPaymentRequestEnabled(enabled: Boolean) { paymentRequestEnabled = enabled }
}
