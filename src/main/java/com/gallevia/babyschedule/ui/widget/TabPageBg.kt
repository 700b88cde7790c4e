/*
 * Fills a tab's included view_tab_page_bg: the tab's background image with its scrim over it.
 */
package com.gallevia.babyschedule.ui.widget

import android.view.View
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.databinding.ViewTabPageBgBinding

object TabPageBg {
    fun bind(view: View, imageRes: Int, scrimRes: Int) {
        val binding = ViewTabPageBgBinding.bind(view.findViewById(R.id.tab_page_bg))
        binding.ivTabBg.setImageResource(imageRes)
        binding.vTabBgScrim.setBackgroundResource(scrimRes)
    }
}
