/*
 * Drives the home tab, which shows the current baby's cover card, four count tiles, today's care
 * summary, a habit-star KPI card and a list of recent records. onViewCreated sets the section
 * titles and click handlers. Tiles switch tabs through MainActivity, and cards start the habit,
 * piggy-jar and focus activities. It then collects two flows while the view is at least STARTED.
 * View-model state goes to render, which rewrites every widget on each emission. Habit-bank
 * snapshots redraw only the KPI card. Switching baby goes through a picker dialog, requireLogin,
 * BabyRepository.switchTo and then viewModel.reload.
 */
package com.gallevia.babyschedule.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.BabyProfile
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.ui.base.SyncFragment
import com.gallevia.babyschedule.ui.base.SyncViewModel
import com.gallevia.babyschedule.ui.habit.FocusRoutineActivity
import com.gallevia.babyschedule.ui.habit.HabitBankActivity
import com.gallevia.babyschedule.ui.login.AuthGuard
import com.gallevia.babyschedule.ui.main.MainActivity
import com.gallevia.babyschedule.ui.record.RecordEditActivity
import com.gallevia.babyschedule.ui.tools.PiggyJarActivity
import com.gallevia.babyschedule.ui.widget.SectionHeaderView
import com.gallevia.babyschedule.ui.widget.TabPageBg
import com.gallevia.babyschedule.util.DateUtils
import kotlinx.coroutines.launch

class HomeFragment : SyncFragment() {

    /**
     * Scoped to this fragment and exposed as syncViewModel, so the SyncFragment base class and
     * this screen share one instance.
     */
    private val viewModel: HomeViewModel by viewModels()

    override val syncViewModel: SyncViewModel get() = viewModel

    /**
     * Both lateinit fields are assigned in onViewCreated. renderLatest uses them without a check,
     * so it must only run after that, which holds because render is only reached from the
     * collection started there.
     */
    private lateinit var latestContainer: LinearLayout
    private lateinit var latestEmpty: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabPageBg.bind(view, R.drawable.img_tab_bg_home, R.drawable.bg_tab_page_scrim_mint)
        latestContainer = view.findViewById(R.id.ll_latest)
        latestEmpty = view.findViewById(R.id.tv_latest_empty)

        view.findViewById<SectionHeaderView>(R.id.header_volumes)
            .setTitle(getString(R.string.home_section_volumes))
        view.findViewById<SectionHeaderView>(R.id.header_summary)
            .setTitle(getString(R.string.home_section_summary))
        view.findViewById<SectionHeaderView>(R.id.header_latest)
            .setTitle(getString(R.string.home_section_latest))

        view.findViewById<View>(R.id.btn_switch_baby).setOnClickListener { showBabySwitcher() }

        // The safe cast means tile taps do nothing if the fragment is hosted by an activity other
        // than MainActivity.
        view.findViewById<View>(R.id.tile_care).setOnClickListener {
            (activity as? MainActivity)?.selectTab(R.id.tab_record)
        }
        view.findViewById<View>(R.id.tile_growth).setOnClickListener {
            (activity as? MainActivity)?.selectTab(R.id.tab_growth)
        }
        view.findViewById<View>(R.id.tile_album).setOnClickListener {
            (activity as? MainActivity)?.selectTab(R.id.tab_album)
        }
        // Unlike the other tiles, the ledger tile also passes the "scroll_ledger" argument to
        // selectTab.
        view.findViewById<View>(R.id.tile_ledger).setOnClickListener {
            (activity as? MainActivity)?.selectTab(R.id.tab_mine, "scroll_ledger")
        }

        view.findViewById<View>(R.id.card_home_habit_bank).setOnClickListener {
            startActivity(HabitBankActivity.createIntent(requireContext(), 0))
        }
        view.findViewById<View>(R.id.tv_home_course_alert).setOnClickListener {
            startActivity(HabitBankActivity.createIntent(requireContext(), 2))
        }
        view.findViewById<View>(R.id.btn_open_piggy_jar).setOnClickListener {
            startActivity(PiggyJarActivity.createIntent(requireContext()))
        }
        view.findViewById<View>(R.id.btn_open_focus_timer).setOnClickListener {
            startActivity(FocusRoutineActivity.createIntent(requireContext()))
        }

        // Tied to the view's lifecycle, so both collectors are cancelled when the view stops or is
        // destroyed, and started again from scratch on each return to STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect { render(it) } }
                // The emitted snapshot value is ignored. renderHabitKpi reads its numbers straight
                // from HabitBankRepository's query methods.
                launch { HabitBankRepository.snapshot.collect { renderHabitKpi() } }
            }
        }
    }

    private fun renderHabitKpi() {
        // Returns quietly once the view is gone, so a late emission cannot touch destroyed
        // widgets.
        val root = view ?: return
        val balance = HabitBankRepository.starBalance()
        val todayCount = HabitBankRepository.todayEarnedCount()
        root.findViewById<TextView>(R.id.tv_kpi_star_balance).text = "$balance ★"
        root.findViewById<TextView>(R.id.tv_kpi_habit_sub).text =
            "今日打卡 $todayCount 次 · ${getString(R.string.home_kpi_habit_btn)}"
        val lowAlerts = HabitBankRepository.lowAlertCourseCount()
        root.findViewById<TextView>(R.id.tv_home_course_alert).apply {
            // Only a positive count shows the alert. For example, 3 is formatted into
            // home_course_alert, while 0 or less hides the whole text view.
            if (lowAlerts > 0) {
                isVisible = true
                text = getString(R.string.home_course_alert, lowAlerts)
            } else {
                isVisible = false
            }
        }
    }

    private fun render(state: HomeViewModel.HomeState) {
        val root = view ?: return
        // A blank nickname counts as missing. The fallback text differs for logged-in users and
        // guests.
        root.findViewById<TextView>(R.id.tv_nickname).text =
            state.baby?.nickname?.takeIf { it.isNotBlank() }
                ?: getString(
                    if (AuthGuard.isLoggedIn()) R.string.home_baby_profile_empty
                    else R.string.home_guest_baby_profile,
                )
        root.findViewById<TextView>(R.id.tv_cover_meta).text =
            getString(R.string.home_cover_meta, state.ageText, state.birthDays)
        // The archive line depends only on whether a baby exists, not on whether archiveId has
        // content.
        root.findViewById<TextView>(R.id.tv_archive_id).text = when {
            state.baby == null -> getString(R.string.home_archive_id_empty)
            else -> getString(R.string.home_archive_id, state.archiveId)
        }

        val avatarView = root.findViewById<ImageView>(R.id.iv_avatar)
        val avatarPath = state.baby?.avatarPath
        // A non-blank path is loaded asynchronously by Coil and circle-cropped into the view. A
        // null or blank path sets the placeholder, replacing whatever avatar was shown before.
        if (!avatarPath.isNullOrBlank()) {
            val loader = Coil.imageLoader(avatarView.context)
            val request = ImageRequest.Builder(avatarView.context)
                .data(avatarPath)
                .target(avatarView)
                .transformations(CircleCropTransformation())
                .build()
            loader.enqueue(request)
        } else {
            avatarView.setImageResource(R.drawable.ic_baby_avatar_placeholder)
        }

        root.findViewById<TextView>(R.id.tv_tile_care_count).text =
            getString(R.string.home_volume_count, state.todayCareCount)
        root.findViewById<TextView>(R.id.tv_tile_growth_count).text =
            getString(R.string.home_volume_count, state.milestoneCount)
        root.findViewById<TextView>(R.id.tv_tile_album_count).text =
            getString(R.string.home_volume_photos, state.monthPhotoCount)
        root.findViewById<TextView>(R.id.tv_tile_ledger_count).text =
            getString(R.string.home_volume_count, state.ledgerCount)

        root.findViewById<TextView>(R.id.tv_summary_line1).apply {
            text = if (state.todayCareCount == 0 && state.feedTotalMl == 0 && state.sleepHours == 0) {
                getString(R.string.home_summary_empty)
            } else {
                getString(R.string.home_summary_line1, state.todayCareCount, state.feedTotalMl)
            }
        }
        root.findViewById<TextView>(R.id.tv_summary_line2).apply {
            if (state.todayCareCount != 0 || state.feedTotalMl != 0 || state.sleepHours != 0) {
                isVisible = true
                text = getString(R.string.home_summary_line2, state.sleepHours)
            } else {
                isVisible = false
            }
        }
        // One step each for feeding, sleep and any care record today.
        val kpiProgress = root.findViewById<ProgressBar>(R.id.progress_kpi_care)
        val careProgress = (if (state.feedTotalMl > 0) 1 else 0) + (if (state.sleepHours > 0) 1 else 0)
        // Example: todayCareCount 3, feedTotalMl 120 and sleepHours 0 gives careProgress 1 and
        // progress 2. The value always lies between 0 and 3.
        kpiProgress.progress = if (state.todayCareCount > 0) 1 + careProgress else careProgress
        // Also refreshed here so the KPI card stays current on every state emission, not only on
        // habit-bank snapshots.
        renderHabitKpi()

        renderLatest(state.latest)
    }

    private fun renderLatest(records: List<BabyRecord>) {
        // Clearing first makes each render replace the rows instead of appending duplicates to the
        // previous ones.
        latestContainer.removeAllViews()
        if (records.isEmpty()) {
            latestEmpty.isVisible = true
            return
        }
        latestEmpty.isVisible = false
        records.forEach { r ->
            val row = LayoutInflater.from(requireContext())
                .inflate(android.R.layout.simple_list_item_2, latestContainer, false)
            row.findViewById<TextView>(android.R.id.text1).apply {
                setTextAppearance(R.style.TextAppearance_BabySchedule_Body)
                text = getString(r.type.labelRes)
            }
            row.findViewById<TextView>(android.R.id.text2).apply {
                setTextAppearance(R.style.TextAppearance_BabySchedule_Caption)
                text = buildString {
                    append(DateUtils.groupTitle(r.timestamp))
                    // Content takes priority over title. If both are blank, only the date group
                    // title is shown.
                    val detail = r.content.takeIf { it.isNotBlank() } ?: r.title
                    if (detail.isNotBlank()) {
                        append(" · ")
                        // Long details are cut to their first 24 characters. For example, a
                        // 30-character content keeps 24.
                        append(detail.take(24))
                    }
                }
            }
            // Each row captures its own record, so tapping opens the editor for that record's type
            // and id.
            row.setOnClickListener { openRecordEditor(r.type, r.id) }
            latestContainer.addView(row)
        }
    }

    /**
     * The editor is only started from inside requireLogin. recordId defaults to null, but the only
     * caller here always passes the record's id.
     */
    private fun openRecordEditor(type: RecordType, recordId: String? = null) = requireLogin {
        startActivity(RecordEditActivity.createIntent(requireContext(), type, recordId))
    }

    private fun showBabySwitcher() {
        val babies = BabyRepository.all()
        // With no babies there is nothing to pick, so only an informational dialog is shown.
        if (babies.isEmpty()) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.home_baby_switch)
                .setMessage(R.string.home_baby_profile_empty)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }
        // Names keep the same order as babies, so the dialog's which index maps straight back to
        // the chosen profile.
        val names = babies.map { it.nickname }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.home_baby_switch)
            .setItems(names) { _, which ->
                requireLogin { switchBaby(babies[which]) }
            }
            .show()
    }

    private fun switchBaby(target: BabyProfile) {
        // In this coroutine, reload is only called after switchTo returns. The job is cancelled if
        // the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            BabyRepository.switchTo(target.id)
            viewModel.reload()
        }
    }
}
