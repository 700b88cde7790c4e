package com.gallevia.babyschedule.ui.special

import androidx.lifecycle.ViewModel
import com.gallevia.babyschedule.data.model.SpecialRecord
import com.gallevia.babyschedule.data.model.SpecialType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SpecialListViewModel : ViewModel() {
    data class ListState(val records: List<SpecialRecord> = emptyList())

    private val _state = MutableStateFlow(ListState())
    val state: StateFlow<ListState> = _state

    fun load(type: SpecialType) {
        TODO("issue 9")
    }

    fun observeRepository() {
        TODO("issue 9")
    }
}
