/*
 * Deletes a course pack by its id through the repository; being a suspend function, it must run
 * inside a coroutine.
 */
package com.gallevia.babyschedule.ui.habit

import com.gallevia.babyschedule.data.model.CoursePack
import com.gallevia.babyschedule.data.repository.HabitBankRepository

internal suspend fun deleteCourseHistory(pack: CoursePack) {
    HabitBankRepository.deleteCoursePack(pack.id)
}
