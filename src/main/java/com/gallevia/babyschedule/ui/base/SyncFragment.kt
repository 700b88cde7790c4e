/*
 * A tab whose view model is synced each time the tab comes back to the front, and whose actions
 * can be gated behind sign-in through AuthGuard; the login screen's result goes back to AuthGuard.
 */
package com.gallevia.babyschedule.ui.base

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.gallevia.babyschedule.ui.login.AuthGuard

abstract class SyncFragment : Fragment() {
    abstract val syncViewModel: SyncViewModel

    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        AuthGuard.onLoginResult(it.resultCode, it.data)
    }

    override fun onResume() {
        super.onResume()
        syncViewModel.sync()
    }

    fun requireLogin(action: () -> Unit) {
        AuthGuard.requireLogin(requireContext(), loginLauncher, action)
    }
}
