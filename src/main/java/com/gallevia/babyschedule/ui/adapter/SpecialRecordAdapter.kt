/*
 * Rows of a special ledger (layout item_special_record): a title, the value on the right, a
 * summary line and the date. What each shows depends on the record's type; a tap hands the record
 * to onClick.
 */
package com.gallevia.babyschedule.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.SpecialRecord
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.ui.special.SpecialFormatter
import com.gallevia.babyschedule.util.DateUtils

class SpecialRecordAdapter(
    private val onClick: (SpecialRecord) -> Unit
) : RecyclerView.Adapter<SpecialRecordAdapter.VH>() {

    private val items = mutableListOf<SpecialRecord>()

    fun submit(list: List<SpecialRecord>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.tv_special_title)
        val value: TextView = v.findViewById(R.id.tv_special_value)
        val summary: TextView = v.findViewById(R.id.tv_special_summary)
        val date: TextView = v.findViewById(R.id.tv_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_special_record, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val r = items[position]
        val ctx = holder.itemView.context
        // Title, value and the first part of the summary per type; the note follows the summary.
        val (title, value, detail) = when (r.type) {
            SpecialType.SCORE -> Triple(
                r.examName,
                if (r.fullScore > 0f) ctx.getString(R.string.special_row_score, SpecialFormatter.score(r.score), SpecialFormatter.score(r.fullScore))
                else ctx.getString(R.string.special_row_score_only, SpecialFormatter.score(r.score)),
                r.subject
            )
            SpecialType.PIGGY -> Triple(
                r.category.ifBlank { ctx.getString(if (r.isIncome) R.string.special_direction_income else R.string.special_direction_expense) },
                ctx.getString(if (r.isIncome) R.string.special_row_income else R.string.special_row_expense, SpecialFormatter.amount(r.amount)),
                ""
            )
            SpecialType.PREPAID -> Triple(
                r.projectName,
                ctx.getString(R.string.special_row_remaining, SpecialFormatter.amount(r.totalAmount - r.usedAmount)),
                "${SpecialFormatter.amount(r.usedAmount)} / ${SpecialFormatter.amount(r.totalAmount)}"
            )
        }
        holder.title.text = title
        holder.value.text = value
        // Expenses and an overdrawn card show in red, everything else in the brand colour.
        val negative = (r.type == SpecialType.PIGGY && !r.isIncome) || (r.type == SpecialType.PREPAID && r.usedAmount > r.totalAmount)
        holder.value.setTextColor(SpecialFormatter.color(ctx, if (negative) R.color.error else R.color.brand_primary))
        holder.summary.text = listOf(detail, r.note).filter { it.isNotBlank() }.joinToString(" · ")
        holder.date.text = DateUtils.dateText(r.date)
        holder.itemView.setOnClickListener { onClick(r) }
    }
}
