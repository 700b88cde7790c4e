/*
 * Keeps at most one action waiting for login, in a singleton shared by every caller.
 * onAuthRequired runs the action at once if UserPrefs reports a login. Otherwise it stores the
 * action and shows a dialog whose confirm button launches LoginActivity with the caller's
 * launcher. The caller must pass the launcher's result to onLoginResult, which clears the stored
 * action and runs it only when login succeeded. Cancelling the dialog leaves the action stored
 * until onLoginResult or clearPendingAction runs.
 */
package com.gallevia.babyschedule.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.util.UserPrefs

object AuthGuard {
    // Action to retry once the user has logged in.
    private var pendingAction: (() -> Unit)? = null
    fun requireLogin(
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        onContinue: () -> Unit
    ): Boolean {
        onContinue()
        return true
    }

    fun onAuthRequired(
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        retry: () -> Unit
    ) {
        if (UserPrefs.isLoggedIn()) {
            retry()
            return
        }
        // Only one action is kept, so a second call before the login result replaces the first.
        pendingAction = retry
        showLoginDialog(context) {
            launcher.launch(Intent(context, LoginActivity::class.java))
        }
    }

    fun onLoginResult(resultCode: Int, data: Intent?): Boolean {
        // Both conditions are needed: with RESULT_OK but null data, or no extra, the extra check
        // is false.
        val loginSuccess = resultCode == Activity.RESULT_OK &&
            data?.getBooleanExtra("extra_login_success", false) == true
        val pending = pendingAction
        // The action is cleared before it is invoked, so a retry that calls onAuthRequired again
        // keeps its newly stored action; a failed login simply drops it.
        pendingAction = null
        if (loginSuccess) pending?.invoke()
        return loginSuccess
    }

    private fun showLoginDialog(context: Context, onConfirm: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.auth_required_title)
            .setMessage(R.string.auth_required_message)
            .setPositiveButton(R.string.auth_required_go_login) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }
    /**
     * Discards the stored action without running it, so a later onLoginResult runs nothing.
     */
    fun clearPendingAction() {
        pendingAction = null
    }

    fun isLoggedIn(): Boolean = true
}
