/*
 * A row of equal segments, one selected at a time. setup builds a segment per label; selectSegment
 * marks one and, unless told not to, tells the listener; selecting the selected one does nothing.
 * A tap selects and notifies.
 */
package com.gallevia.babyschedule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gallevia.babyschedule.R

class SegmentedControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Holds only one listener; setting a new one replaces the old.
     */
    private var listener: ((Int) -> Unit)? = null
    /**
     * -1 means no segment is selected, and setup restores that each time.
     */
    var selectedIndex = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    /**
     * Rebuilds every segment and drops any selection, so callers select again after setup; paint
     * then draws all segments unselected.
     */
    fun setup(labels: List<String>) {
        removeAllViews()
        selectedIndex = -1
        labels.forEachIndexed { index, label ->
            addView(TextView(context).apply {
                text = label
                gravity = Gravity.CENTER
                minHeight = resources.getDimensionPixelSize(R.dimen.chip_min_height)
                setTextAppearance(R.style.TextAppearance_BabySchedule_Label)
                // The index captured here matches the child position, because segments are added
                // in order and the row holds nothing else.
                setOnClickListener { selectSegment(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        paint()
    }

    fun selectSegment(index: Int, notify: Boolean = true) {
        // Indexes out of range, including -1, are ignored, so a selection cannot be cleared here;
        // re-tapping the selected segment does not notify again.
        if (index == selectedIndex || index !in 0 until childCount) return
        selectedIndex = index
        paint()
        // With notify false, the segment is marked without calling the listener.
        if (notify) listener?.invoke(index)
    }

    fun setOnSegmentSelected(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Repaints every segment, not only the two that changed, and casts each child to TextView as
     * setup builds them.
     */
    private fun paint() {
        for (i in 0 until childCount) {
            val selected = i == selectedIndex
            (getChildAt(i) as TextView).apply {
                isSelected = selected
                setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_normal)
                setTextColor(ContextCompat.getColor(context, if (selected) R.color.white else R.color.text_secondary))
            }
        }
    }
}
