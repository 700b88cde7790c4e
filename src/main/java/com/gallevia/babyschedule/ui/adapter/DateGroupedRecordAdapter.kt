/*
 * The records list: a header per day with its count, then that day's records with icon, title,
 * time and a summary of their numbers and content. A tap passes the record to onClick; a long
 * press offers edit, favourite (or unfavourite) and delete, passed to onAction.
 */
package com.gallevia.babyschedule.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordListItem
import com.gallevia.babyschedule.util.DateUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DateGroupedRecordAdapter(
    private val onClick: (BabyRecord) -> Unit,
    private val onAction: (BabyRecord, SwipeAction) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The order of these entries must match the actions array in the long-press dialog, because
     * the tapped index is mapped through entries[which].
     */
    enum class SwipeAction { EDIT, FAVORITE, DELETE }

    private var items: List<RecordListItem> = emptyList()

    fun submit(items: List<RecordListItem>) {
        this.items = items
        // Every row is redrawn on each submit; there is no diffing.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int =
        if (items[position] is RecordListItem.DateHeader) TYPE_HEADER else TYPE_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) R.layout.item_record_date_header else R.layout.item_record_row
        // The holder keeps no view references, so each bind looks its views up by id.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is RecordListItem.DateHeader -> {
                view.findViewById<TextView>(R.id.tv_date_title).text = item.title
                view.findViewById<TextView>(R.id.tv_date_count).text =
                    view.context.getString(R.string.records_total_count, item.count)
            }
            is RecordListItem.RecordRow -> bindRow(view, item.record)
        }
    }

    override fun getItemCount(): Int = items.size

    private fun bindRow(view: View, record: BabyRecord) {
        val context = view.context
        view.findViewById<ImageView>(R.id.iv_type_icon).setImageResource(record.type.iconRes)
        // A blank title falls back to the type's label, and the same text is used as the dialog
        // title.
        val title = record.title.ifBlank { context.getString(record.type.labelRes) }
        view.findViewById<TextView>(R.id.tv_record_title).text = if (record.favorite) "$title ★" else title
        view.findViewById<TextView>(R.id.tv_record_time).text = DateUtils.dateTimeText(record.timestamp)
        // For example a feed of 120 ml noted "左侧" reads "奶量（ml） 120 · 左侧".
        val numbers = record.type.metricLabels.mapNotNull { (name, labelRes) ->
            record.metric(name)?.let { "${context.getString(labelRes)} ${it.toString().removeSuffix(".0")}" }
        }
        // Each number is shown with its trailing ".0" removed, so 120.0 shows as 120 while 36.5
        // stays 36.5. Metrics the record lacks are skipped, and blank content adds no separator.
        view.findViewById<TextView>(R.id.tv_record_summary).text =
            (numbers + record.content).filter { it.isNotBlank() }.joinToString(" · ")
        // Listeners are set again on every bind, so a recycled view acts on the record it now
        // shows.
        view.setOnClickListener { onClick(record) }
        view.setOnLongClickListener {
            val favoriteLabel = context.getString(R.string.common_favorite)
            val actions = arrayOf(
                context.getString(R.string.common_edit),
                if (record.favorite) context.getString(R.string.common_cancel) + favoriteLabel else favoriteLabel,
                context.getString(R.string.common_delete)
            )
            MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setItems(actions) { _, which -> onAction(record, SwipeAction.entries[which]) }
                .show()
            // Returning true consumes the long press, so the tap listener does not also fire.
            true
        }
    }

    companion object {
        /**
         * View-type values that getItemViewType returns and onCreateViewHolder uses to pick the
         * layout.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_ROW = 1
    }
}
