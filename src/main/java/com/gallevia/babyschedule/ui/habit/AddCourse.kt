/*
 * Adds a course pack through HabitBankRepository, passing name, total, price and days unchanged.
 */
package com.gallevia.babyschedule.ui.habit

import com.gallevia.babyschedule.data.repository.HabitBankRepository

suspend fun HabitBankActivity.addCourse(name: String, total: Int, price: Float, days: Int) {
    HabitBankRepository.addCoursePack(name, total, price, days)
}
