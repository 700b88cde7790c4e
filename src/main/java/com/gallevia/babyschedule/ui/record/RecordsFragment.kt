/*
 * Shows the baby-care record timeline: a segmented control, a filter bar, a date-grouped list, an
 * empty state and a today-versus-yesterday summary banner. User actions (segment taps, search,
 * clearing filters, swipe actions, deletes) go to RecordsViewModel. The UI redraws only from its
 * collected state, plus RecordRepository.records for the banner. Views are bound in onViewCreated
 * before collection starts, because render writes to them. Adding, editing and swipe actions need
 * login, and both the add button and the editor open RecordEditActivity.
 */
package com.gallevia.babyschedule.ui.record

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.ui.adapter.DateGroupedRecordAdapter
import com.gallevia.babyschedule.ui.base.SyncFragment
import com.gallevia.babyschedule.ui.base.SyncViewModel
import com.gallevia.babyschedule.ui.login.AuthGuard
import com.gallevia.babyschedule.ui.widget.LabeledFabView
import com.gallevia.babyschedule.ui.widget.RecordTypePickerSheet
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.ui.widget.TabPageBg
import com.gallevia.babyschedule.util.DateUtils
import kotlinx.coroutines.launch

/** 照护记录：单一时间流 + 分段筛选 */
class RecordsFragment : SyncFragment() {

    /**
     * Scoped to this fragment; the same instance is exposed as syncViewModel so the SyncFragment
     * base works on the records model.
     */
    private val viewModel: RecordsViewModel by viewModels()

    override val syncViewModel: SyncViewModel get() = viewModel

    /**
     * These views and the adapter are assigned in bindSegments and bindList; reading them before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var segmentView: SegmentedControlView
    private lateinit var filterBarContainer: LinearLayout
    private lateinit var filterBarText: TextView
    private lateinit var clearFilterView: TextView
    private lateinit var emptyView: View
    private lateinit var emptyText: TextView
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: DateGroupedRecordAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_records, container, false)

    /**
     * The bind calls must run before observeState, since the first emitted state calls render,
     * which touches the adapter and the lateinit views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabPageBg.bind(
            view,
            R.drawable.img_tab_bg_record,
            R.drawable.bg_tab_page_scrim_cream
        )

        bindHeader(view)
        bindSegments(view)
        bindList(view)
        bindFab(view)
        observeState()
    }

    private fun bindHeader(view: View) {
        view.findViewById<View>(R.id.iv_search).setOnClickListener { showSearchDialog() }
    }

    private fun bindSegments(view: View) {
        segmentView = view.findViewById(R.id.segment_care)
        // Labels follow CareSegment.entries order, so a segment index means the same thing here,
        // in the listener and in render's indexOf lookup.
        segmentView.setup(CareSegment.entries.map { getString(it.labelRes) })
        segmentView.selectSegment(0)
        // getOrNull drops an index outside the enum instead of throwing.
        segmentView.setOnSegmentSelected { index ->
            CareSegment.entries.getOrNull(index)?.let(viewModel::selectSegment)
        }
    }

    private fun bindList(view: View) {
        // The first callback handles a row tap and opens the editor for that record; the second
        // receives swipe actions.
        adapter = DateGroupedRecordAdapter(
            { record -> openRecordEditor(record.type, record.id) },
            { record, action -> handleRecordAction(record, action) }
        )
        recyclerView = view.findViewById(R.id.rv_records)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        emptyView = view.findViewById(R.id.ll_empty)
        emptyText = view.findViewById(R.id.tv_empty)
        filterBarContainer = view.findViewById(R.id.ll_filter_bar)
        filterBarText = view.findViewById(R.id.tv_filter_bar)
        clearFilterView = view.findViewById(R.id.tv_clear_filter)
        clearFilterView.setOnClickListener { viewModel.clearFilters() }
    }

    private fun bindFab(view: View) {
        view.findViewById<LabeledFabView>(R.id.fab_add).apply {
            setLabel(getString(R.string.records_add))
            setIcon(R.drawable.ic_add)
            // Inside the login gate, the vaccine segment skips the type picker and opens a
            // MEDICINE editor directly; other segments let the user choose from CARE_TYPES.
            setOnFabClick {
                requireLogin {
                    if (viewModel.state.value.segment == CareSegment.VACCINE) {
                        openRecordEditor(RecordType.MEDICINE)
                    } else {
                        RecordTypePickerSheet.show(
                            parentFragmentManager,
                            CARE_TYPES
                        ) { type -> openRecordEditor(type) }
                    }
                }
            }
        }
    }

    /**
     * Both collectors stop when the view drops below STARTED and restart on return. The second
     * redraws the banner when repository records change even if the view-model state does not.
     */
    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect { render(it) } }
                launch {
                    RecordRepository.records.collect {
                        renderCompareBanner()
                    }
                }
            }
        }
    }

    /**
     * Shows either the list or the empty view, never both; the empty text differs for guests. The
     * filter bar and its match count appear only while state.filtering is true.
     */
    private fun render(state: RecordsViewModel.RecordsState) {
        adapter.submit(state.items)
        val empty = state.items.isEmpty()
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        if (empty) {
            emptyText.text = getString(
                if (AuthGuard.isLoggedIn()) R.string.records_empty else R.string.records_guest_empty
            )
        }
        recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
        filterBarContainer.visibility = if (state.filtering) View.VISIBLE else View.GONE
        if (state.filtering) {
            filterBarText.text = getString(R.string.records_filtering, state.matchCount)
        }
        // indexOf returns -1 for a segment missing from entries, and that case leaves the control
        // unchanged.
        val segmentIndex = CareSegment.entries.indexOf(state.segment)
        if (segmentIndex >= 0) {
            segmentView.selectSegment(segmentIndex)
        }
        renderCompareBanner()
    }

    /**
     * Returns without drawing once the fragment's view is gone. Today and yesterday are compared
     * by dayKey, and yesterday's key comes from exactly 86,400,000 ms before now.
     */
    private fun renderCompareBanner() {
        val compareView = view?.findViewById<TextView>(R.id.tv_care_compare) ?: return
        val now = System.currentTimeMillis()
        val todayKey = DateUtils.dayKey(now)
        // 前一天（24 小时前）
        val yesterdayKey = DateUtils.dayKey(now - DateUtils.DAY_MS)
        val records = RecordRepository.records.value
        val today = records.filter { DateUtils.dayKey(it.timestamp) == todayKey }
        val yesterday = records.filter { DateUtils.dayKey(it.timestamp) == yesterdayKey }
        // Missing FEED amounts count as 0 and the sum is truncated: 120.5 + 90 = 210.5 becomes
        // 210.
        val todayFeedMl = today.filter { it.type == RecordType.FEED }.sumOf { (it.metric(BabyRecord.METRIC_AMOUNT) ?: 0f).toDouble() }.toInt()
        val yesterdayFeedMl = yesterday.filter { it.type == RecordType.FEED }.sumOf { (it.metric(BabyRecord.METRIC_AMOUNT) ?: 0f).toDouble() }.toInt()
        compareView.text = getString(
            R.string.records_compare_summary,
            today.size,
            yesterday.size,
            todayFeedMl,
            yesterdayFeedMl
        )
    }

    /**
     * The field starts with the current keyword. Confirming sends the trimmed-nothing text, or an
     * empty string when the text is null, to viewModel.search.
     */
    private fun showSearchDialog() {
        val editText = EditText(requireContext()).apply {
            hint = getString(R.string.records_search_hint)
            inputType = InputType.TYPE_CLASS_TEXT
            setText(viewModel.state.value.keyword)
            setSingleLine()
        }
        val container = LinearLayout(requireContext()).apply {
            val pad = resources.getDimensionPixelSize(R.dimen.spacing_lg)
            setPadding(pad, pad / 2, pad, 0)
            addView(editText)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.records_search)
            .setView(container)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                viewModel.search(editText.text?.toString().orEmpty())
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * A guest's action is wrapped in requireLogin, with a callback that calls this method again,
     * so the login check repeats on re-entry.
     */
    private fun handleRecordAction(record: BabyRecord, action: DateGroupedRecordAdapter.SwipeAction) {
        if (!AuthGuard.isLoggedIn()) {
            requireLogin { handleRecordAction(record, action) }
            return
        }
        when (action) {
            DateGroupedRecordAdapter.SwipeAction.EDIT ->
                openRecordEditor(record.type, record.id)
            DateGroupedRecordAdapter.SwipeAction.FAVORITE -> {
                // The toast is chosen from the favorite flag before toggling: an unfavorited
                // record shows records_favorited. It is displayed from the toggle's completion
                // callback.
                val messageRes =
                    if (!record.favorite) R.string.records_favorited else R.string.records_favorite_canceled
                viewModel.toggleFavorite(record) {
                    Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
                }
            }
            DateGroupedRecordAdapter.SwipeAction.DELETE -> confirmDelete(record)
            else -> Unit
        }
    }

    /**
     * The delete runs in the view lifecycle scope, so destroying the view cancels a delete still
     * in progress.
     */
    fun confirmDelete(record: BabyRecord) {
        val label = getString(record.type.labelRes)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.record_delete_confirm_title)
            .setMessage(getString(R.string.record_delete_confirm_message, label))
            .setPositiveButton(R.string.common_delete) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch { viewModel.delete(record) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * A null recordId opens the editor for a new record of the given type.
     */
    private fun openRecordEditor(type: RecordType, recordId: String? = null) {
        startActivity(RecordEditActivity.createIntent(requireContext(), type, recordId))
    }

    companion object {
        /**
         * The type choices offered by the add button's picker, in this order.
         */
        private val CARE_TYPES = listOf(
            RecordType.FEED,
            RecordType.SLEEP,
            RecordType.DIAPER,
            RecordType.TEMP,
            RecordType.MEDICINE
        )
    }
}
