/*
 * Adds a task with the given title and stars plus two fixed arguments.
 */
package com.gallevia.babyschedule.ui.habit

import com.gallevia.babyschedule.data.repository.HabitBankRepository

suspend fun HabitBankActivity.addTask(title: String, stars: Int) {
    HabitBankRepository.addTask(title, stars, 2, "自定义")
}
