/*
 * The first-run pages: three illustrated pages in a ViewPager2 with a dot for each. The button
 * goes to the next page and, on the last one, finishes; finishing or skipping marks onboarding
 * completed and returns RESULT_OK. Back leaves with the default RESULT_CANCELED.
 */
package com.gallevia.babyschedule.ui.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.databinding.ActivityOnboardingBinding
import com.gallevia.babyschedule.util.OnboardingPrefs
import com.gallevia.babyschedule.util.SystemBars

class OnboardingActivity : AppCompatActivity() {

    /**
     * Three resource ids for one page, one drawable and two strings, which PageAdapter binds into
     * item_onboarding_page.
     */
    private class Page(val image: Int, val title: Int, val subtitle: Int)

    private val pages = listOf(
        Page(R.drawable.img_onboard_dashboard, R.string.onboarding_page1_title, R.string.onboarding_page1_subtitle),
        Page(R.drawable.img_onboard_detail, R.string.onboarding_page2_title, R.string.onboarding_page2_subtitle),
        Page(R.drawable.img_onboard_insight, R.string.onboarding_page3_title, R.string.onboarding_page3_subtitle)
    )

    private lateinit var binding: ActivityOnboardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge drawing lets content run under the bars, so the root takes both the top and
        // bottom insets as padding.
        SystemBars.applySystemBarInsets(binding.rootOnboarding, top = true, bottom = true)

        val dotSize = resources.getDimensionPixelSize(R.dimen.onboard_dot_size)
        val dotGap = resources.getDimensionPixelSize(R.dimen.onboard_dot_gap)
        // Adds one plain View per page, in page order, so a dot's child index equals its page
        // position, which showPosition relies on. Each dot is a dotSize square with half the gap
        // on each side, so neighbours sit dotGap apart: a gap of 8px gives 4px + 4px.
        repeat(pages.size) {
            binding.llOnboardDots.addView(View(this), LinearLayout.LayoutParams(dotSize, dotSize).apply {
                marginStart = dotGap / 2
                marginEnd = dotGap / 2
            })
        }

        binding.pagerOnboarding.adapter = PageAdapter()
        // Runs on every page change, whether the user swipes or the Next button sets currentItem,
        // so the dots and button label follow both.
        binding.pagerOnboarding.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = showPosition(position)
        })
        // Sets the dots and the button label for page 0 directly, without waiting for a page
        // callback.
        showPosition(0)

        binding.tvOnboardSkip.setOnClickListener { complete() }
        binding.btnOnboardNext.setOnClickListener {
            // With three pages, Next on page 1 moves to page 2. On page 2, next is 3, which is not
            // below pages.size, so onboarding completes.
            val next = binding.pagerOnboarding.currentItem + 1
            if (next < pages.size) binding.pagerOnboarding.currentItem = next else complete()
        }
    }

    private fun showPosition(position: Int) {
        binding.llOnboardDots.children.forEachIndexed { index, dot ->
            dot.setBackgroundResource(if (index == position) R.drawable.bg_onboard_dot_active else R.drawable.bg_onboard_dot_inactive)
        }
        // Only the last page shows the start label, which matches the button completing on that
        // page.
        binding.btnOnboardNext.setText(if (position == pages.lastIndex) R.string.onboarding_start else R.string.onboarding_next)
    }

    private fun complete() {
        // Skip and the final Next both go through here, so either one records completion and
        // returns RESULT_OK before the activity closes.
        OnboardingPrefs.markCompleted()
        setResult(RESULT_OK)
        finish()
    }

    /**
     * An inner class, so it can read the activity's pages and layoutInflater.
     */
    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
         * page. Its child views are looked up again on each bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_onboarding_page, parent, false)) {}

        override fun getItemCount(): Int = pages.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val page = pages[position]
            holder.itemView.findViewById<ImageView>(R.id.iv_onboard).setImageResource(page.image)
            holder.itemView.findViewById<TextView>(R.id.tv_onboard_title).setText(page.title)
            holder.itemView.findViewById<TextView>(R.id.tv_onboard_subtitle).setText(page.subtitle)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, OnboardingActivity::class.java)
    }
}
