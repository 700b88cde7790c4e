/*
 * Shows the records of one special type as a list, with three summary stats and a ratio bar above
 * it. onCreate reads the type from the launching intent and binds every view. It then asks the
 * view model to load that type and observe the repository, and collects its state while the screen
 * is started. Each emitted state redraws the list, the empty view, the stats and the ratio bar
 * together from the same record list. The lateinit type must be set before any bind or render
 * step, since the header, the add button and both render paths branch on it.
 */
package com.gallevia.babyschedule.ui.special

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.SpecialRecord
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.data.repository.SpecialStats
import com.gallevia.babyschedule.data.repository.SyncCoordinator
import com.gallevia.babyschedule.ui.adapter.SpecialRecordAdapter
import com.gallevia.babyschedule.ui.base.AuthActivity
import com.gallevia.babyschedule.ui.widget.LabeledFabView
import com.gallevia.babyschedule.util.SystemBars
import kotlinx.coroutines.launch

class SpecialListActivity : AuthActivity() {

    companion object {
        const val EXTRA_TYPE = "extra_special_type"

        /**
         * Stores the enum's name string; onCreate turns it back into a SpecialType with fromName.
         */
        fun createIntent(context: Context, type: SpecialType): Intent =
            Intent(context, SpecialListActivity::class.java)
                .putExtra(EXTRA_TYPE, type.name)
    }

    /**
     * Tells the AuthActivity base which sync scope this screen belongs to.
     */
    override val refreshScope: SyncCoordinator.SyncScope = SyncCoordinator.SyncScope.SPECIAL

    private val viewModel: SpecialListViewModel by viewModels()

    private lateinit var type: SpecialType
    private lateinit var emptyView: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * statValues and statLabels are parallel lists indexed 0 to 2, and renderStats and
     * applyStatColor rely on that shared order.
     */
    private lateinit var statValues: List<TextView>
    private lateinit var statLabels: List<TextView>
    private lateinit var adapter: SpecialRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(SystemBars) { enableEdgeToEdge() }
        setContentView(R.layout.activity_special_list)
        with(SystemBars) {
            findViewById<View>(R.id.top_bar).applySystemBarInsets(true, false, true)
            findViewById<View>(R.id.fab_add).applySystemBarInsets(false, true, true)
        }

        // A missing or unrecognised name gives null, which falls back to SCORE, so type is always
        // set before the bind calls read it.
        type = SpecialType.fromName(intent.getStringExtra(EXTRA_TYPE)) ?: SpecialType.SCORE

        bindHeader()
        bindStats()
        bindList()
        bindFab()

        // This runs after all bind steps, so the first render finds the adapter, list and stat
        // views already assigned.
        viewModel.load(type)
        viewModel.observeRepository()
        observeState()
    }

    private fun bindHeader() {
        findViewById<TextView>(R.id.tv_title).text = getString(type.labelRes)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    private fun bindStats() {
        statValues = listOf(
            findViewById(R.id.tv_stat_value_1),
            findViewById(R.id.tv_stat_value_2),
            findViewById(R.id.tv_stat_value_3)
        )
        statLabels = listOf(
            findViewById(R.id.tv_stat_label_1),
            findViewById(R.id.tv_stat_label_2),
            findViewById(R.id.tv_stat_label_3)
        )
    }

    private fun bindList() {
        // Tapping a row opens the detail screen for that record's id, wrapped in requireLogin.
        adapter = SpecialRecordAdapter { record ->
            requireLogin {
                startActivity(SpecialRecordDetailActivity.createIntent(this, record.id))
            }
        }
        recyclerView = findViewById(R.id.rv_records)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        emptyView = findViewById(R.id.tv_empty)
    }

    private fun bindFab() {
        findViewById<LabeledFabView>(R.id.fab_add).apply {
            setLabel(getString(R.string.special_list_add))
            setIcon(R.drawable.ic_add)
            setOnFabClick {
                requireLogin {
                    startActivity(SpecialRecordEditActivity.createIntent(this@SpecialListActivity, type))
                }
            }
        }
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on return, so
            // render only touches views while they are on screen.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { render(it) }
            }
        }
    }

    private fun render(state: SpecialListViewModel.ListState) {
        adapter.submit(state.records)
        // Exactly one of the empty message and the list is visible at a time.
        val empty = state.records.isEmpty()
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
        renderStats(state.records)
        renderRatioBar(state.records)
    }

    private fun renderRatioBar(records: List<SpecialRecord>) {
        val labelView = findViewById<TextView>(R.id.tv_ratio_label)
        val progressBar = findViewById<ProgressBar>(R.id.progress_special_ratio)
        // The value is truncated toward zero and clamped to 0..100. A score averageRate of 0.873
        // gives 87. Piggy income 200 with expense 50 gives 25, while expense 300 gives 150, which
        // clamps to 100. Zero income or zero prepaid total shows 0 instead of dividing.
        val percent = when (type) {
            SpecialType.SCORE -> (SpecialStats.score(records).averageRate * 100f).toInt().coerceIn(0, 100)
            SpecialType.PIGGY -> {
                val piggy = SpecialStats.piggy(records)
                if (piggy.income > 0f) ((piggy.expense / piggy.income) * 100f).toInt().coerceIn(0, 100) else 0
            }
            SpecialType.PREPAID -> {
                val prepaid = SpecialStats.prepaid(records)
                if (prepaid.total > 0f) ((prepaid.used / prepaid.total) * 100f).toInt().coerceIn(0, 100) else 0
            }
        }
        // Both when blocks cover every SpecialType, so a new type must be added to each of them.
        val labelRes = when (type) {
            SpecialType.SCORE -> R.string.special_ratio_score
            SpecialType.PIGGY -> R.string.special_ratio_piggy
            SpecialType.PREPAID -> R.string.special_ratio_prepaid
        }
        // The percent fills the label's format argument, so the text and the bar always show the
        // same number.
        labelView.text = getString(labelRes, percent)
        progressBar.progress = percent
    }

    /**
     * Every branch rewrites all three labels, values and colours, so nothing from an earlier
     * render or type carries over.
     */
    private fun renderStats(records: List<SpecialRecord>) {
        when (type) {
            SpecialType.SCORE -> {
                val stats = SpecialStats.score(records)
                statLabels[0].setText(R.string.special_stat_avg_rate)
                statValues[0].text = SpecialFormatter.percent(stats.averageRate)
                statLabels[1].setText(R.string.special_stat_max_score)
                statValues[1].text = SpecialFormatter.score(stats.maxScore)
                statLabels[2].setText(R.string.special_stat_count)
                statValues[2].text = stats.count.toString()
                // Score stats use the brand colour throughout, because none of them is a gain or a
                // loss.
                listOf(0, 1, 2).forEach { applyStatColor(it, R.color.brand_primary) }
            }
            SpecialType.PIGGY -> {
                val stats = SpecialStats.piggy(records)
                statLabels[0].setText(R.string.special_stat_income)
                statValues[0].text = SpecialFormatter.amount(stats.income)
                statLabels[1].setText(R.string.special_stat_expense)
                statValues[1].text = SpecialFormatter.amount(stats.expense)
                statLabels[2].setText(R.string.special_stat_balance)
                statValues[2].text = SpecialFormatter.amount(stats.balance)
                // Income is green, expense red and balance neutral.
                applyStatColor(0, R.color.success)
                applyStatColor(1, R.color.error)
                applyStatColor(2, R.color.brand_primary)
            }
            SpecialType.PREPAID -> {
                val stats = SpecialStats.prepaid(records)
                statLabels[0].setText(R.string.special_stat_total)
                statValues[0].text = SpecialFormatter.amount(stats.total)
                statLabels[1].setText(R.string.special_stat_used)
                statValues[1].text = SpecialFormatter.amount(stats.used)
                statLabels[2].setText(R.string.special_stat_remaining)
                statValues[2].text = SpecialFormatter.amount(stats.remaining)
                applyStatColor(0, R.color.brand_primary)
                applyStatColor(1, R.color.brand_primary)
                // Only the remaining amount changes colour, turning red when it is negative.
                applyStatColor(2, if (stats.remaining < 0f) R.color.error else R.color.brand_primary)
            }
        }
    }

    /**
     * index must be 0, 1 or 2 to match the three stat views.
     */
    private fun applyStatColor(index: Int, colorRes: Int) {
        statValues[index].setTextColor(SpecialFormatter.color(this, colorRes))
    }
}
