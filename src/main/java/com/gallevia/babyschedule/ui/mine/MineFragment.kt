/*
 * The mine tab: who is signed in (tapping the card when signed out opens LoginActivity), days
 * with the current baby, the three special-ledger cards with their figures, the tools hub row,
 * the babies with an add row, the record and photo totals, logout and the filing number. Each
 * time the tab comes to the front the repositories are synced and every figure is drawn again,
 * so a sign-in, a sign-out or records added elsewhere show at once. With the argument
 * "scroll_ledger" the page opens scrolled to the ledger section.
 */
package com.gallevia.babyschedule.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.config.AppConfig
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.data.repository.AlbumRepository
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.data.repository.SpecialRecordRepository
import com.gallevia.babyschedule.data.repository.SpecialStats
import com.gallevia.babyschedule.data.repository.SyncCoordinator
import com.gallevia.babyschedule.databinding.FragmentMineBinding
import com.gallevia.babyschedule.ui.login.LoginActivity
import com.gallevia.babyschedule.ui.main.MainActivity
import com.gallevia.babyschedule.ui.special.SpecialListActivity
import com.gallevia.babyschedule.ui.tools.ToolsHubActivity
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.ui.widget.SettingRowView
import com.gallevia.babyschedule.ui.widget.TabPageBg
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.UserPrefs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Builds the mine page in two passes. onViewCreated wires the listeners and the rows that never
 * change, and reload rewrites each figure and rebuilds the baby list; reload runs on every resume,
 * after a baby is added and after a logout. The ledger figures come from SpecialStats over the
 * records that SpecialRecordRepository lists for each type. Adding a baby goes through a dialog, a
 * date check in addBaby and then BabyRepository.addBaby in the view's coroutine scope, and logout
 * clears UserPrefs behind a confirm dialog.
 */
class MineFragment : Fragment() {

    /**
     * Set in onCreateView and used until the view is gone; reload relies on it, so reload must
     * only run while the view exists.
     */
    private lateinit var binding: FragmentMineBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabPageBg.bind(view, R.drawable.img_tab_bg_mine, R.drawable.bg_tab_page_scrim_cream)

        // When signed in, tapping the card does nothing.
        binding.llUserInfo.setOnClickListener {
            if (!UserPrefs.isLoggedIn()) startActivity(Intent(requireContext(), LoginActivity::class.java))
        }
        binding.cardLedgerScore.setOnClickListener { openLedger(SpecialType.SCORE) }
        binding.cardLedgerPiggy.setOnClickListener { openLedger(SpecialType.PIGGY) }
        binding.cardLedgerPrepaid.setOnClickListener { openLedger(SpecialType.PREPAID) }

        // Added once per view, unlike the baby rows that reload rebuilds; adding it in reload
        // would stack a new row on each resume.
        binding.llToolGroup.addView(SettingRowView(requireContext()).apply {
            bind(getString(R.string.mine_tools_hub_title), getString(R.string.mine_tools_hub_desc))
            setOnClickListener { startActivity(Intent(requireContext(), ToolsHubActivity::class.java)) }
        })

        binding.llLogout.setOnClickListener { confirmLogout() }
        binding.tvIcp.text = getString(R.string.mine_icp, AppConfig.ICP_FILING_NUMBER)
        // An empty filing number hides the line instead of showing the bare label.
        binding.tvIcp.isVisible = AppConfig.ICP_FILING_NUMBER.isNotEmpty()

        if (arguments?.getString(MainActivity.ARG_TAB) == "scroll_ledger") {
            // Posting waits for layout, so sectionLedger.top holds its real offset rather than 0.
            binding.scrollMine.post { binding.scrollMine.scrollTo(0, binding.sectionLedger.top) }
        }
    }

    /**
     * Every return to the front redraws, which picks up a sign-in from LoginActivity and records
     * added on other screens.
     */
    override fun onResume() {
        super.onResume()
        reload()
    }

    /**
     * Each card opens the list screen for its own SpecialType.
     */
    private fun openLedger(type: SpecialType) {
        startActivity(SpecialListActivity.createIntent(requireContext(), type))
    }

    private fun reload() {
        // The figures below read the repositories' current values directly rather than waiting for
        // a flow.
        SyncCoordinator.sync(SyncCoordinator.SyncScope.HOME)
        val loggedIn = UserPrefs.isLoggedIn()
        binding.tvUserInfo.text =
            if (loggedIn) getString(R.string.mine_user_info, UserPrefs.phone()) else getString(R.string.mine_not_logged_in)
        // The login hint and the logout row are opposites: each one shows exactly when the other
        // is hidden.
        binding.tvLoginHint.isVisible = !loggedIn
        binding.llLogout.isVisible = loggedIn

        val baby = BabyRepository.current()
        // With no current baby the days line is hidden and keeps its old text.
        binding.tvDaysWithBaby.isVisible = baby != null
        if (baby != null) {
            binding.tvDaysWithBaby.text = getString(R.string.mine_days_with_baby, baby.nickname, DateUtils.ageDays(baby.birthMillis))
        }

        val score = SpecialStats.score(SpecialRecordRepository.list(SpecialType.SCORE))
        binding.tvLedgerScoreStat.text =
            getString(R.string.mine_ledger_score_stat, score.count, (score.averageRate * 100).roundToInt())
        binding.tvLedgerPiggyStat.text =
            getString(R.string.mine_ledger_piggy_stat, SpecialStats.piggy(SpecialRecordRepository.list(SpecialType.PIGGY)).balance)
        binding.tvLedgerPrepaidStat.text =
            getString(R.string.mine_ledger_prepaid_stat, SpecialStats.prepaid(SpecialRecordRepository.list(SpecialType.PREPAID)).remaining)

        binding.tvRecordTotal.text = getString(R.string.mine_record_total, RecordRepository.records.value.size)
        binding.tvPhotoTotal.text = getString(R.string.mine_photo_total, AlbumRepository.allPhotos().size)

        // Cleared first because reload runs again on every resume, save and logout; without this,
        // rows would pile up.
        binding.llBabyGroup.removeAllViews()
        BabyRepository.all().forEach { item ->
            binding.llBabyGroup.addView(SettingRowView(requireContext()).apply {
                bind(item.nickname, "${DateUtils.dateText(item.birthMillis)} · ${DateUtils.ageText(item.birthMillis)}")
            })
        }
        // The add row always comes last, after every baby.
        binding.llBabyGroup.addView(SettingRowView(requireContext()).apply {
            bind(getString(R.string.baby_profile_add_title), getString(R.string.mine_multi_baby_desc))
            setOnClickListener { showAddBaby() }
        })
    }

    private fun showAddBaby() {
        val context = requireContext()
        val nickname = FieldInputView(context).apply { setFieldLabel(getString(R.string.baby_profile_field_nickname)) }
        val birth = FieldInputView(context).apply {
            setFieldLabel(getString(R.string.baby_profile_field_birth))
            // The field starts at today's date as text; the value on save is parsed by addBaby,
            // not by this field.
            setFieldValue(DateUtils.dateText(System.currentTimeMillis()))
        }
        val pad = resources.getDimensionPixelSize(R.dimen.spacing_lg)
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, 0)
            addView(nickname)
            addView(birth)
        }
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.baby_profile_add_title)
            .setView(form)
            .setPositiveButton(R.string.common_save) { _, _ -> addBaby(nickname.getFieldValue(), birth.getFieldValue()) }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun addBaby(nickname: String, birthText: String) {
        val birthMillis = runCatching {
            // Parsing is non-lenient, so an out-of-range month or day fails instead of rolling
            // into the next month; a parse error and a null result both end in null through
            // runCatching.
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { isLenient = false }.parse(birthText)!!.time
        }.getOrNull()
        // The nickname is checked before the date, so only the first problem is reported; a blank
        // but non-empty nickname passes this check.
        when {
            nickname.isEmpty() -> toast(R.string.baby_profile_error_nickname)
            birthMillis == null -> toast(R.string.baby_profile_error_birth)
            else -> viewLifecycleOwner.lifecycleScope.launch {
                // On success reload redraws at once, so the new baby row appears without waiting
                // for the next resume.
                BabyRepository.addBaby(nickname, birthMillis)
                    .onSuccess { toast(R.string.baby_profile_saved); reload() }
                    .onFailure { toast(R.string.baby_profile_save_failed) }
            }
        }
    }

    private fun confirmLogout() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mine_logout_confirm_title)
            .setMessage(R.string.mine_logout_confirm_message)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                UserPrefs.signOut()
                toast(R.string.mine_logout_done)
                // Redraws right away, so the card shows the signed-out state and the logout row
                // hides.
                reload()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun toast(message: Int) {
        // Needs the fragment to be attached, because requireContext throws otherwise.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
