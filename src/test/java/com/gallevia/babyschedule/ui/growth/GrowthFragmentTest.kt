/*
 * The growth tab hosted in a plain test activity: each baby sees only the suggestions whose
 * month-age range holds its age (both ends included), a row opens and closes its detail, the
 * card shows age and milestone count, and with no baby the tab still opens.
 */
package com.gallevia.babyschedule.ui.growth

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.core.view.isVisible
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.databinding.ItemGrowthSuggestionBinding
import com.gallevia.babyschedule.forgetLoadedData
import com.gallevia.babyschedule.waitUntil
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GrowthFragmentTest {

    /**
     * Sets the app theme before super.onCreate, so the fragment's views inflate with it.
     */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_BabySchedule)
            super.onCreate(savedInstanceState)
            // Adds the fragment only on first creation, so a re-created activity does not stack a
            // second GrowthFragment.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().add(android.R.id.content, GrowthFragment()).commitNow()
            }
        }
    }

    @Before
    fun setUp() = forgetLoadedData()

    private fun openTab(): HostActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    private fun monthsAgo(months: Int): Long =
        Calendar.getInstance().apply { add(Calendar.MONTH, -months) }.timeInMillis

    private fun rows(host: HostActivity): List<ItemGrowthSuggestionBinding> =
        host.findViewById<LinearLayout>(R.id.ll_suggestion).children.map { ItemGrowthSuggestionBinding.bind(it) }.toList()

    private fun dimensions(host: HostActivity) = rows(host).map { it.tvDimension.text.toString() }

    @Test
    fun eachAgeSeesItsSuggestionsAndRowsExpand() {
        val babies = runBlocking {
            // Three babies aged 3, 8 and 20 months. The card shows 宝宝3, the first one added, until
            // switchTo is called.
            listOf(3, 8, 20).map { BabyRepository.addBaby("宝宝$it", monthsAgo(it)).getOrThrow() }
        }
        runBlocking {
            // One milestone record for the 3-month baby, so its card reports one milestone.
            RecordRepository.save(BabyRecord("", babies[0].id, RecordType.DIARY, RecordCategory.MILESTONE, 1L, "会翻身"))
        }
        val host = openTab()
        // Suggestions fill in off the main thread, so the test polls until rows appear.
        waitUntil { rows(host).isNotEmpty() }
        assertEquals("宝宝3 · 3个月", host.findViewById<TextView>(R.id.tv_growth_card_age).text.toString())
        assertEquals("已记录 1 个里程碑", host.findViewById<TextView>(R.id.tv_milestone_count).text.toString())
        // 0-3 ends at 3 and 0-6 holds it; 4-8 starts after it.
        assertEquals(listOf("大运动", "语言"), dimensions(host))

        val row = rows(host).first()
        // A row starts collapsed. Its expand control toggles the detail and its label between 收起
        // and 展开.
        assertFalse(row.tvDetail.isVisible)
        row.tvExpand.performClick()
        assertTrue(row.tvDetail.isVisible)
        assertTrue(row.tvDetail.text.contains("俯卧") && row.tvDetail.text.contains("注意"))
        assertEquals("收起", row.tvExpand.text.toString())
        row.tvExpand.performClick()
        assertFalse(row.tvDetail.isVisible)
        assertEquals("展开", row.tvExpand.text.toString())

        // 8 is the end of 4-8, inside 6-12 and the start of 8-18.
        runBlocking { BabyRepository.switchTo(babies[1].id) }
        // switchTo refreshes the shown tab, so polling until there are three rows waits for the
        // new list.
        waitUntil { dimensions(host).size == 3 }
        assertEquals(listOf("精细动作", "饮食", "大运动"), dimensions(host))
        // 20 is the start of 20-36, one past 12-19 and before 24-36.
        runBlocking { BabyRepository.switchTo(babies[2].id) }
        waitUntil { dimensions(host).size == 1 }
        assertEquals(listOf("社交情绪"), dimensions(host))
    }

    @Test
    fun opensWithoutBaby() {
        // With no baby, the test waits for the milestone text to be set, which shows the tab
        // finished loading.
        val host = openTab()
        waitUntil { host.findViewById<TextView>(R.id.tv_milestone_count).text.isNotEmpty() }
        // The card shows the guest-empty text in place of an age, and no suggestion rows are
        // built.
        assertEquals(host.getString(R.string.growth_guest_empty), host.findViewById<TextView>(R.id.tv_growth_card_age).text.toString())
        assertTrue(rows(host).isEmpty())
    }
}
