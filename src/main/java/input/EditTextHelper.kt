/*
 * Holds one EditText in a read-only property and adds no behavior.
 */
package input

import android.widget.EditText

class EditTextHelper(val editText: EditText)
