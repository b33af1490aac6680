/*
 * Carries one Toast, which may be null.
 */
package messages

import android.widget.Toast

class ToastMessage(val toast: Toast?)
