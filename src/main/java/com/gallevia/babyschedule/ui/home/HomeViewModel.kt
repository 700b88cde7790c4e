/*
 * Builds the home tab's state from the baby, record, album and special-ledger repositories: the
 * current baby with its age and archive id, today's care counts and totals, milestones, this
 * month's photos, ledger entries and the newest records. It recomputes whenever one of their
 * flows emits, and reload syncs the home scope first.
 */
package com.gallevia.babyschedule.ui.home

import androidx.lifecycle.viewModelScope
import com.gallevia.babyschedule.data.model.BabyProfile
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.repository.AlbumRepository
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.data.repository.SpecialRecordRepository
import com.gallevia.babyschedule.data.repository.SyncCoordinator
import com.gallevia.babyschedule.ui.base.SyncViewModel
import com.gallevia.babyschedule.util.DateUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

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

    init {
        viewModelScope.launch {
            // The flows only tell that something changed; compute reads the repositories' current
            // values, so a late emission can not bring back an older baby's numbers.
            combine(
                BabyRepository.snapshot,
                RecordRepository.records,
                AlbumRepository.snapshot,
                SpecialRecordRepository.snapshot
            ) { _, _, _, _ -> }.collect { _state.value = compute() }
        }
    }

    fun reload() {
        sync()
        _state.value = compute()
    }

    private fun compute(): HomeState {
        val baby = BabyRepository.current()
        val records = RecordRepository.records.value
        val now = System.currentTimeMillis()
        val todayKey = DateUtils.dayKey(now)
        val monthKey = todayKey.take(7)
        val today = records.filter { DateUtils.dayKey(it.timestamp) == todayKey }
        return HomeState(
            baby = baby,
            ageText = baby?.let { DateUtils.ageText(it.birthMillis, now) }.orEmpty(),
            birthDays = baby?.let { DateUtils.ageDays(it.birthMillis, now) } ?: 0,
            // The id's first eight letters and digits, e.g. "3F2A9C1B".
            archiveId = baby?.id?.filter { it.isLetterOrDigit() }?.take(8)?.uppercase().orEmpty(),
            todayCareCount = today.size,
            milestoneCount = records.count { it.category == RecordCategory.MILESTONE },
            monthPhotoCount = AlbumRepository.allPhotos().count { DateUtils.dayKey(it.timestamp).startsWith(monthKey) },
            ledgerCount = SpecialRecordRepository.snapshot.value.size,
            feedTotalMl = today.filter { it.type == RecordType.FEED }
                .sumOf { (it.metric(BabyRecord.METRIC_AMOUNT) ?: 0f).toDouble() }.toInt(),
            sleepHours = today.filter { it.type == RecordType.SLEEP }
                .sumOf { (it.metric(BabyRecord.METRIC_HOURS) ?: 0f).toDouble() }.toInt(),
            latest = records.take(LATEST_COUNT)
        )
    }

    companion object {
        private const val LATEST_COUNT = 5
    }
}
