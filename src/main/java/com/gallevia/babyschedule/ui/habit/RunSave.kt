/*
 * Runs a suspend save block; any exception it throws still reaches the caller after
 * progressSyncing is hidden.
 */
package com.gallevia.babyschedule.ui.habit

import android.view.View

suspend fun HabitBankActivity.runSave(block: suspend () -> Unit) {
    try {
        block()
    } finally {
        // The sync indicator is hidden whether the save succeeded or failed
        progressSyncing.visibility = View.GONE
    }
}
