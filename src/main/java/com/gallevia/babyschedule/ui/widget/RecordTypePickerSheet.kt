package com.gallevia.babyschedule.ui.widget

import androidx.fragment.app.FragmentManager
import com.gallevia.babyschedule.data.model.RecordType

object RecordTypePickerSheet {
    fun show(fragmentManager: FragmentManager, types: List<RecordType>, onPick: (RecordType) -> Unit) {
        TODO("issue 8")
    }
}
