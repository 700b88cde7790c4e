/*
 * Text and colours of the special ledgers: a rate as a percent with one decimal ("87.3%"), a score
 * or plain number without trailing zeros ("95", "92.5") and an amount in yuan with two decimals
 * ("¥12.50").
 */
package com.gallevia.babyschedule.ui.special

import android.content.Context
import androidx.core.content.ContextCompat
import java.text.DecimalFormat
import java.util.Locale

object SpecialFormatter {
    fun percent(rate: Float): String = String.format(Locale.US, "%.1f%%", rate * 100f)

    fun score(score: Float): String = DecimalFormat("0.##").format(score)

    fun amount(amount: Float): String = String.format(Locale.US, "¥%.2f", amount)

    fun color(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
