package com.gallevia.babyschedule.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordListItem

class DateGroupedRecordAdapter(
    private val onClick: (BabyRecord) -> Unit,
    private val onAction: (BabyRecord, SwipeAction) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    enum class SwipeAction { EDIT, FAVORITE, DELETE }

    fun submit(items: List<RecordListItem>) {
        TODO("issue 8")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TODO("issue 8")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = TODO("issue 8")
    override fun getItemCount(): Int = 0
}
