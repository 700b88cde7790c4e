/*
 * A screen whose data scope is synced each time it comes back to the front, and whose actions can
 * be gated behind sign-in through AuthGuard, like SyncFragment.
 */
package com.gallevia.babyschedule.ui.base

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.gallevia.babyschedule.data.repository.SyncCoordinator
import com.gallevia.babyschedule.ui.login.AuthGuard

abstract class AuthActivity : AppCompatActivity() {
    abstract val refreshScope: SyncCoordinator.SyncScope

    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        AuthGuard.onLoginResult(it.resultCode, it.data)
    }

    override fun onResume() {
        super.onResume()
        SyncCoordinator.sync(refreshScope)
    }

    fun requireLogin(action: () -> Unit) {
        AuthGuard.requireLogin(this, loginLauncher, action)
    }
}
