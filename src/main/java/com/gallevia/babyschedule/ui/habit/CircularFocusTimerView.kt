package com.gallevia.babyschedule.ui.habit

import android.content.Context
import android.util.AttributeSet
import android.view.View

class CircularFocusTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun bind(remainingSeconds: Int, totalSeconds: Int, label: String) {
        TODO("issue 4")
    }
}
