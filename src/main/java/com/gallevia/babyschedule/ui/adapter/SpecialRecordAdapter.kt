package com.gallevia.babyschedule.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.data.model.SpecialRecord

class SpecialRecordAdapter(
    private val onClick: (SpecialRecord) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun submit(list: List<SpecialRecord>) {
        TODO("issue 9")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TODO("issue 9")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = TODO("issue 9")
    override fun getItemCount(): Int = 0
}
