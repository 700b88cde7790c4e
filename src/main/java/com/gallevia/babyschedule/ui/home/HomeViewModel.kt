package com.gallevia.babyschedule.ui.home

import com.gallevia.babyschedule.data.model.BabyProfile
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.repository.SyncCoordinator
import com.gallevia.babyschedule.ui.base.SyncViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class HomeViewModel : SyncViewModel() {
    override val syncScope = SyncCoordinator.SyncScope.HOME

    data class HomeState(
        val baby: BabyProfile? = null,
        val ageText: String = "",
        val birthDays: Int = 0,
        val archiveId: String = "",
        val todayCareCount: Int = 0,
        val milestoneCount: Int = 0,
        val monthPhotoCount: Int = 0,
        val ledgerCount: Int = 0,
        val feedTotalMl: Int = 0,
        val sleepHours: Int = 0,
        val latest: List<BabyRecord> = emptyList()
    )

    private val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state

    fun reload() {
        TODO("issue 7")
    }
}
