/*
 * Holds the records of the special type that SpecialListActivity shows: load reads them from
 * SpecialRecordRepository, and observeRepository keeps them in step with its snapshot, so adds,
 * edits and deletes made elsewhere show up in the list.
 */
package com.gallevia.babyschedule.ui.special

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallevia.babyschedule.data.model.SpecialRecord
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.data.repository.SpecialRecordRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SpecialListViewModel : ViewModel() {
    data class ListState(val records: List<SpecialRecord> = emptyList())

    private val _state = MutableStateFlow(ListState())
    val state: StateFlow<ListState> = _state

    private var type = SpecialType.SCORE
    private var observeJob: Job? = null

    fun load(type: SpecialType) {
        this.type = type
        _state.value = ListState(SpecialRecordRepository.list(type))
    }

    /** Started again (not twice) when the activity is recreated with this view model. */
    fun observeRepository() {
        observeJob?.cancel()
        observeJob = viewModelScope.launch {
            SpecialRecordRepository.snapshot.collect { all ->
                _state.value = ListState(all.filter { it.type == type })
            }
        }
    }
}
