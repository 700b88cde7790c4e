/*
 * Deletes the task behind a TaskRow from HabitBankRepository by its id, with no toast.
 */
package com.gallevia.babyschedule.ui.habit

import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.ui.habit.HabitBankActivity.BankRow

suspend fun HabitBankActivity.deleteTaskRow(row: BankRow) {
    HabitBankRepository.deleteTask((row as BankRow.TaskRow).task.id)
}
