/*
 * A screen's view model that names the sync scope of its data; sync loads that data again if the
 * user or the baby changed.
 */
package com.gallevia.babyschedule.ui.base

import androidx.lifecycle.ViewModel
import com.gallevia.babyschedule.data.repository.SyncCoordinator

abstract class SyncViewModel : ViewModel() {
    abstract val syncScope: SyncCoordinator.SyncScope

    fun sync() = SyncCoordinator.sync(syncScope)
}
