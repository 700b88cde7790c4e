/*
 * Calls render() for each HabitBankRepository snapshot and suspends while collecting.
 */
package com.gallevia.babyschedule.ui.habit

import com.gallevia.babyschedule.data.repository.HabitBankRepository

suspend fun HabitBankActivity.collectSnapshots() {
    HabitBankRepository.snapshot.collect { render() }
}
