/*
 * The growth tab (layout fragment_growth through FragmentGrowthBinding). The growth card shows the
 * current baby's name and age and how many milestones are recorded; below it come the suggestions
 * whose month-age range holds the baby's age, read from the app's assets/growth_suggestions.json,
 * each row opening and closing its method and caution. While the view is started it redraws on
 * every change of the babies or the records. The charts are blank stand-ins and the other boards
 * only carry their static labels.
 */
package com.gallevia.babyschedule.ui.growth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.GrowthSuggestion
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.data.repository.SyncCoordinator
import com.gallevia.babyschedule.data.source.LocalJsonStore
import com.gallevia.babyschedule.databinding.FragmentGrowthBinding
import com.gallevia.babyschedule.databinding.ItemGrowthSuggestionBinding
import com.gallevia.babyschedule.ui.widget.TabPageBg
import com.gallevia.babyschedule.util.DateUtils
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class GrowthFragment : Fragment() {

    private lateinit var binding: FragmentGrowthBinding

    /** The suggestion set shipped with the app, read once per view. */
    private var suggestions: List<GrowthSuggestion> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGrowthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabPageBg.bind(view, R.drawable.img_tab_bg_growth, R.drawable.bg_tab_page_scrim_blue)
        suggestions = requireContext().assets.open("growth_suggestions.json").bufferedReader().use {
            LocalJsonStore.gson().fromJson(it, Array<GrowthSuggestion>::class.java).toList()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Loads babies and records again if the user or the baby changed meanwhile.
                SyncCoordinator.sync(SyncCoordinator.SyncScope.RECORD)
                combine(BabyRepository.snapshot, RecordRepository.records) { _, _ -> }.collect { render() }
            }
        }
    }

    private fun render() {
        val baby = BabyRepository.current()
        binding.tvGrowthCardAge.text = baby?.let {
            getString(R.string.growth_card_age, it.nickname, DateUtils.ageText(it.birthMillis))
        } ?: getString(R.string.growth_guest_empty)
        val milestones = RecordRepository.records.value.count { it.category == RecordCategory.MILESTONE }
        binding.tvMilestoneCount.text = getString(R.string.growth_card_milestone_value, milestones)

        // Without a baby there is no age to match, so no suggestion is shown.
        binding.llSuggestion.removeAllViews()
        val ageMonths = baby?.let { DateUtils.ageMonths(it.birthMillis) } ?: return
        suggestions.filter { it.matches(ageMonths) }.forEach { suggestion ->
            val row = ItemGrowthSuggestionBinding.inflate(layoutInflater, binding.llSuggestion, true)
            row.tvDimension.text = suggestion.dimension
            row.tvSummary.text = suggestion.summary
            row.tvDetail.text = listOf(suggestion.method, suggestion.caution).filter { it.isNotBlank() }.joinToString("\n")
            row.tvExpand.setText(R.string.home_suggestion_expand)
            row.tvExpand.setOnClickListener {
                row.tvDetail.isVisible = !row.tvDetail.isVisible
                row.tvExpand.setText(if (row.tvDetail.isVisible) R.string.home_suggestion_collapse else R.string.home_suggestion_expand)
            }
        }
    }
}
