/*
 * A labelled text field (layout view_field_input): a label above an edit box. getFieldValue
 * gives the text without surrounding blanks.
 */
package com.gallevia.babyschedule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.gallevia.babyschedule.R

class FieldInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val labelView: TextView
    /**
     * Public so callers can reach the box directly; setFieldValue writes the value as given, while
     * getFieldValue trims it.
     */
    val editText: EditText

    init {
        orientation = VERTICAL
        // attachToRoot true adds the layout's views straight into this vertical LinearLayout, so
        // the findViewById calls must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_field_input, this, true)
        labelView = findViewById(R.id.tv_field_label)
        editText = findViewById(R.id.et_field)
    }

    fun setFieldLabel(label: CharSequence) {
        labelView.text = label
    }

    fun setFieldValue(value: CharSequence) {
        editText.setText(value)
    }

    /**
     * Null text becomes "" and surrounding blanks are dropped; for example, "  3.5 " reads "3.5",
     * and a field of only spaces reads "".
     */
    fun getFieldValue(): String = editText.text?.toString().orEmpty().trim()
}
