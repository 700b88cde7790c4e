/*
 * Spends one session of a course pack through the repository, passing the note field's current
 * text as the note. It then shows a short toast on the given activity: the remaining session count
 * on success, or the error message on failure.
 */
package com.gallevia.babyschedule.ui.habit

import android.widget.Toast
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.CoursePack
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.ui.widget.FieldInputView

internal suspend fun consumeSession(
    pack: CoursePack,
    noteField: FieldInputView,
    activity: HabitBankActivity
) {
    val result = HabitBankRepository.consumeOneSession(pack.id, noteField.getFieldValue())
    result.onSuccess { updated ->
        Toast.makeText(
            activity,
            activity.getString(
                R.string.habit_consume_success,
                updated.remainingSessions
            ),
            Toast.LENGTH_SHORT
        ).show()
    }
    result.onFailure { e ->
        Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
    }
}
