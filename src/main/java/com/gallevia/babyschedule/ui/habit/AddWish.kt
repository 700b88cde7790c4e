/*
 * Adds a wish with the given title and cost through HabitBankRepository.
 */
package com.gallevia.babyschedule.ui.habit

import com.gallevia.babyschedule.data.repository.HabitBankRepository

suspend fun HabitBankActivity.addWish(title: String, cost: Int) {
    HabitBankRepository.addWish(title, cost)
}
