/*
 * Checks in a task row through HabitBankRepository and shows a toast with the result: the stars
 * per check on success, or the error message on failure.
 */
package com.gallevia.babyschedule.ui.habit

import android.widget.Toast
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.ui.habit.HabitBankActivity.BankRow

/**
 * Any row other than TaskRow throws ClassCastException before the repository is called.
 */
suspend fun HabitBankActivity.checkInTaskRow(row: BankRow) {
    (row as BankRow.TaskRow).task.let { task ->
        HabitBankRepository.checkInTask(task)
            .onSuccess {
                Toast.makeText(this, getString(R.string.habit_checkin_toast, row.task.starsPerCheck), Toast.LENGTH_SHORT).show()
            }
            .onFailure { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }
    }
}
