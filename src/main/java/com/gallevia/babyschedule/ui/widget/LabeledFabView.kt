/*
 * A floating add button with an icon and a label beside it; the whole button takes the click.
 */
package com.gallevia.babyschedule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gallevia.babyschedule.R

/**
 * Builds its children in code instead of inflating a layout: the icon first, with the label to its
 * right.
 */
class LabeledFabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val labelView = TextView(context).apply {
        // The color is set after the text appearance, so white wins over any color the style
        // carries.
        setTextAppearance(R.style.TextAppearance_BabySchedule_Button)
        setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = resources.getDimensionPixelSize(R.dimen.spacing_lg)
        // Side padding is spacing_lg and vertical padding is half of it; for example, 16px gives
        // 16, 8, 16, 8.
        setPadding(pad, pad / 2, pad, pad / 2)
        setBackgroundResource(R.drawable.bg_button_primary)
        val icon = resources.getDimensionPixelSize(R.dimen.tab_icon_size)
        // The icon is a square of tab_icon_size, with half the padding as the gap before the
        // label.
        addView(iconView, LayoutParams(icon, icon).apply { marginEnd = pad / 2 })
        addView(labelView)
    }

    fun setLabel(label: CharSequence) {
        labelView.text = label
    }

    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    /**
     * Sets the click listener on the whole view, replacing any earlier one, so only the last
     * listener given runs.
     */
    fun setOnFabClick(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
