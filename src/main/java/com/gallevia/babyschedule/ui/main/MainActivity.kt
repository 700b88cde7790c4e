/*
 * The main screen: a fragment container over five tabs (home, records, growth, album, mine).
 * selectTab puts a new fragment of the chosen tab in the container, handing it the optional
 * argument under ARG_TAB (the mine tab reads "scroll_ledger"), and shows that tab's label and
 * icon as selected. The selected tab is kept across re-creation.
 */
package com.gallevia.babyschedule.ui.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.ui.album.AlbumFragment
import com.gallevia.babyschedule.ui.growth.GrowthFragment
import com.gallevia.babyschedule.ui.home.HomeFragment
import com.gallevia.babyschedule.ui.mine.MineFragment
import com.gallevia.babyschedule.ui.record.RecordsFragment

class MainActivity : AppCompatActivity() {

    private class Tab(val fragment: Class<out Fragment>, val selectedIcon: Int, val icon: Int)

    private val tabs = mapOf(
        R.id.tab_home to Tab(HomeFragment::class.java, R.drawable.ic_tab_home_filled, R.drawable.ic_tab_home_outline),
        R.id.tab_record to Tab(RecordsFragment::class.java, R.drawable.ic_tab_record_filled, R.drawable.ic_tab_record_outline),
        R.id.tab_growth to Tab(GrowthFragment::class.java, R.drawable.ic_tab_growth_filled, R.drawable.ic_tab_growth_outline),
        R.id.tab_album to Tab(AlbumFragment::class.java, R.drawable.ic_tab_album_filled, R.drawable.ic_tab_album_outline),
        R.id.tab_mine to Tab(MineFragment::class.java, R.drawable.ic_tab_mine_filled, R.drawable.ic_tab_mine_outline)
    )

    private var currentTab = R.id.tab_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs.keys.forEach { id -> findViewById<TextView>(id).setOnClickListener { selectTab(id) } }
        selectTab(savedInstanceState?.getInt(KEY_TAB) ?: R.id.tab_home)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    fun selectTab(tabId: Int, arg: String? = null) {
        currentTab = tabId
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, tabs.getValue(tabId).fragment, bundleOf(ARG_TAB to arg))
            .commit()
        tabs.forEach { (id, tab) ->
            val selected = id == tabId
            findViewById<TextView>(id).apply {
                setCompoundDrawablesWithIntrinsicBounds(0, if (selected) tab.selectedIcon else tab.icon, 0, 0)
                setTextColor(getColor(if (selected) R.color.tab_selected else R.color.tab_unselected))
            }
        }
    }

    companion object {
        const val ARG_TAB = "tab_arg"
        private const val KEY_TAB = "selected_tab"
    }
}
