/*
 * A tappable row of a settings or tools list: a title with a description under it.
 */
package com.gallevia.babyschedule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.gallevia.babyschedule.R

/**
 * Builds its title and description in code; a tap does nothing until a click listener is set on
 * the row.
 */
class SettingRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply { setTextAppearance(R.style.TextAppearance_BabySchedule_Body) }
    private val descView = TextView(context).apply { setTextAppearance(R.style.TextAppearance_BabySchedule_Caption) }

    init {
        orientation = VERTICAL
        val pad = resources.getDimensionPixelSize(R.dimen.spacing_lg)
        setPadding(pad, pad / 2, pad, pad / 2)
        // Keeps the row at least row_min_height tall, whatever the text.
        minimumHeight = resources.getDimensionPixelSize(R.dimen.row_min_height)
        setBackgroundResource(R.drawable.bg_card)
        // Makes the row take touches itself even before a listener is set.
        isClickable = true
        // The title is added before the description, so it sits above it.
        addView(titleView)
        addView(descView)
    }

    /**
     * Sets both texts on each call; an empty one is not hidden.
     */
    fun bind(title: CharSequence, desc: CharSequence) {
        titleView.text = title
        descView.text = desc
    }
}
