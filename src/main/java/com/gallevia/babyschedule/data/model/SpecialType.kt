/*
 * The three special ledgers: exam scores, pocket money and prepaid cards.
 */
package com.gallevia.babyschedule.data.model

import com.gallevia.babyschedule.R

enum class SpecialType(val labelRes: Int) {
    SCORE(R.string.special_module_score),
    PIGGY(R.string.special_module_piggy),
    PREPAID(R.string.special_module_prepaid);

    companion object {
        fun fromName(name: String?): SpecialType? = values().firstOrNull { it.name == name }
    }
}
