package com.gallevia.babyschedule.ui.special

import android.content.Context

object SpecialFormatter {
    fun percent(rate: Float): String = TODO("issue 9")
    fun score(score: Float): String = TODO("issue 9")
    fun amount(amount: Float): String = TODO("issue 9")
    fun color(context: Context, colorRes: Int): Int = TODO("issue 9")
}
