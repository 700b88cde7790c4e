/*
 * Redeems a wish row through HabitBankRepository and shows a toast with the result: the wish title
 * on success, or the error message on failure.
 */
package com.gallevia.babyschedule.ui.habit

import android.widget.Toast
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.ui.habit.HabitBankActivity.BankRow

/**
 * Any row other than WishRow throws ClassCastException before the repository is called.
 */
suspend fun HabitBankActivity.redeemWishRow(row: BankRow) {
    (row as BankRow.WishRow).wish.let { wish ->
        HabitBankRepository.redeemWish(wish)
            .onSuccess {
                Toast.makeText(this, getString(R.string.habit_redeem_toast, row.wish.title), Toast.LENGTH_SHORT).show()
            }
            .onFailure { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }
    }
}
