/*
 * Keeps one RecordsState flow for the records screen. Changing the segment or keyword writes the
 * state and then calls rebuild. Rebuild queries the repository with the keyword across all
 * categories, keeps only records that match the segment, and groups them by day. Rebuild runs at
 * construction and again every time the repository's records flow emits, always reading the
 * current filters from _state. Favourite toggling and deletion only pass through to the
 * repository.
 */
package com.gallevia.babyschedule.ui.record

import androidx.lifecycle.viewModelScope

import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.model.RecordListItem
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.data.repository.SyncCoordinator
import com.gallevia.babyschedule.ui.base.SyncViewModel
import com.gallevia.babyschedule.util.DateUtils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 记录页 ViewModel：按护理分段和关键词在本地筛选记录，并按天分组展示。
 */
class RecordsViewModel : SyncViewModel() {

    override val syncScope: SyncCoordinator.SyncScope = SyncCoordinator.SyncScope.RECORD

    data class RecordsState(
        val segment: CareSegment = CareSegment.FEED,
        val keyword: String = "",
        val items: List<RecordListItem> = emptyList(),
        val matchCount: Int = 0,
        val filtering: Boolean = false,
    )

    private val _state = MutableStateFlow(RecordsState())
    val state: StateFlow<RecordsState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // The emitted value is ignored, and rebuild fetches its data again through search
            // using the current filters.
            RecordRepository.records.collect { rebuild() }
        }
        /**
         * Rebuild also runs directly, so items are filled in at construction whenever the
         * collector first runs.
         */
        rebuild()
    }

    fun selectSegment(segment: CareSegment) {
        _state.value = _state.value.copy(segment = segment)
        rebuild()
    }

    fun search(keyword: String) {
        _state.value = _state.value.copy(keyword = keyword)
        rebuild()
    }

    fun clearFilters() {
        // Resets to the defaults, which are the FEED segment with an empty keyword, and then
        // rebuilds.
        _state.value = RecordsState()
        rebuild()
    }

    /** 收藏/取消收藏，结果通过 [onResult] 回调。 */
    fun toggleFavorite(record: BabyRecord, onResult: (Result<Unit>) -> Unit) {
        viewModelScope.launch {
            // The repository result, success or failure, is passed to onResult from inside the
            // viewModelScope coroutine.
            onResult(RecordRepository.toggleFavorite(record))
        }
    }

    /** 删除记录。 */
    suspend fun delete(record: BabyRecord): Result<Unit> =
        RecordRepository.delete(record.id)

    private fun rebuild() {
        val s = _state.value
        val matched = RecordRepository.search(s.keyword, RecordCategory.ALL)
            .filter { matchesSegment(it, s.segment) }
        // matchCount counts records, not headers. filtering is true only for a non-blank keyword,
        // and a segment on its own does not count as filtering.
        _state.value = s.copy(items = groupByDay(matched), matchCount = matched.size, filtering = s.keyword.isNotBlank())
    }

    private fun matchesSegment(record: BabyRecord, segment: CareSegment): Boolean {
        // The vaccine segment matches on category, while other segments match on type. A segment
        // whose type is null matches nothing.
        if (segment == CareSegment.VACCINE) return record.category == RecordCategory.VACCINE
        val target = segment.type ?: return false
        return record.type == target
    }

    private fun groupByDay(records: List<BabyRecord>): List<RecordListItem> {
        if (records.isEmpty()) return emptyList()
        val grouped = linkedMapOf<String, MutableList<BabyRecord>>()
        // The linked map keeps days in the order they first appear in the search result.
        records.forEach { grouped.getOrPut(DateUtils.dayKey(it.timestamp)) { mutableListOf() }.add(it) }
        val out = mutableListOf<RecordListItem>()
        grouped.forEach { (dayKey, dayRecords) ->
            val sorted = dayRecords.sortedByDescending { it.timestamp }
            // For example, records at 09:00 and 14:00 on one day give a header with count 2,
            // followed by the 14:00 row and then the 09:00 row.
            out += RecordListItem.DateHeader(DateUtils.groupTitle(sorted.first().timestamp), dayKey, sorted.size)
            sorted.forEach { out += RecordListItem.RecordRow(it, "") }
        }
        return out
    }
}
