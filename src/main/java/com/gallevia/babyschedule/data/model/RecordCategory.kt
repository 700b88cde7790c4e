/*
 * The category a care record is filed under; ALL stands for any category in searches.
 */
package com.gallevia.babyschedule.data.model

import com.gallevia.babyschedule.R

enum class RecordCategory(val labelRes: Int) {
    ALL(R.string.record_cat_all),
    DIET(R.string.record_cat_diet),
    SLEEP(R.string.record_cat_sleep),
    LIFE(R.string.record_cat_life),
    MEDICINE(R.string.record_cat_medicine),
    VACCINE(R.string.record_cat_vaccine),
    GROWTH(R.string.record_cat_growth),
    MILESTONE(R.string.record_cat_milestone)
}
