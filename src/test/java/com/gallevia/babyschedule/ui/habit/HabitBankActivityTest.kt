/*
 * Habit bank screen: each tab's actions through the real activity, checked on screen and in
 * HabitBankRepository.
 */
package com.gallevia.babyschedule.ui.habit

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.forgetLoadedData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Each test opens the real activity on one tab and then checks both the views and
 * HabitBankRepository's snapshot after every action.
 */
@RunWith(RobolectricTestRunner::class)
class HabitBankActivityTest {

    private lateinit var activity: HabitBankActivity
    private val rv get() = activity.findViewById<RecyclerView>(R.id.rv_habit)
    private val headline get() = activity.findViewById<TextView>(R.id.tv_hero_headline).text.toString()
    private val sub get() = activity.findViewById<TextView>(R.id.tv_hero_sub).text.toString()

    @Before
    fun setUp() = forgetLoadedData()

    /**
     * The tab index goes into the launch intent: 0 is habits, 1 is wishes and 2 is course packs,
     * as the tests below use them.
     */
    private fun launch(tab: Int) {
        activity = Robolectric.buildActivity(
            HabitBankActivity::class.java,
            HabitBankActivity.createIntent(RuntimeEnvironment.getApplication(), tab)
        ).setup().get()
    }

    /**
     * row() scrolls to the row and lays it out first, so a click can reach rows that were not yet
     * bound.
     */
    private fun click(position: Int, id: Int) = rv.row(position).findViewById<View>(id).performClick()

    /**
     * Waits until the progress indicator is gone, then drains the main looper. The toast, the
     * headline and the rows read afterwards then reflect the finished save.
     */
    private fun saved() = settle { activity.progressSyncing.visibility == View.GONE }

    @Test
    fun habitsTabChecksInUntilTheDailyLimit() {
        launch(0)
        assertEquals(listOf("独立刷牙", "按时午睡", "光盘吃饭", "收拾绘本玩具", "自己穿衣穿袜", "礼貌问好道谢"),
            (0 until 6).map { rv.row(it).text(R.id.tv_row_title) })
        assertEquals("星星余额 0★", headline)

        click(1, R.id.btn_row_primary)
        saved()
        assertEquals("打卡成功 +3★", ShadowToast.getTextOfLatestToast())
        // The first check-in adds a seventh row below the six habits: a ledger entry for the nap
        // habit showing its +3★.
        assertEquals(7, rv.adapter!!.itemCount)
        assertEquals("今日已满", rv.row(1).text(R.id.btn_row_primary))
        assertEquals(listOf("按时午睡", "+3★"), listOf(rv.row(6).text(R.id.tv_row_title), rv.row(6).text(R.id.tv_row_badge)))
        assertEquals("星星余额 3★", headline)
        assertEquals("累计获得 3★ · 已兑换 0★", sub)

        // A second tap on the same habit the same day is refused with a limit toast, and the
        // ledger stays at one entry.
        click(1, R.id.btn_row_primary)
        saved()
        assertEquals("「按时午睡」今日已达上限（1 次）", ShadowToast.getTextOfLatestToast())
        assertEquals(1, HabitBankRepository.currentSnapshot().ledger.size)
    }

    @Test
    fun addedHabitNeedsANameAndCanBeDeleted() {
        launch(0)
        activity.findViewById<View>(R.id.btn_add_item).performClick()
        // With an empty name the dialog saves nothing: no progress indicator appears and the task
        // count stays at the six presets.
        latestDialog().submit("", "3")
        assertEquals(View.GONE, activity.progressSyncing.visibility)
        assertEquals(6, HabitBankRepository.currentSnapshot().tasks.size)

        activity.findViewById<View>(R.id.btn_add_item).performClick()
        latestDialog().submit("早晚漱口", "3")
        saved()
        val added = rv.row(6)
        assertEquals(listOf("早晚漱口", "+3★", "删除"),
            listOf(added.text(R.id.tv_row_title), added.text(R.id.tv_row_badge), added.text(R.id.btn_row_secondary)))
        // Preset rows hide the delete button; only the added habit shows "删除".
        assertEquals(View.GONE, rv.row(0).findViewById<View>(R.id.btn_row_secondary).visibility)
        // The title is read again after forgetLoadedData runs, so the assertion checks what the
        // repository lists from that point, not only the list already on screen.
        forgetLoadedData()
        assertEquals("早晚漱口", HabitBankRepository.currentSnapshot().tasks.last().title)

        click(6, R.id.btn_row_secondary)
        saved()
        assertEquals(6, rv.adapter!!.itemCount)
        // After the delete, only preset habits remain.
        assertTrue(HabitBankRepository.currentSnapshot().tasks.all { it.isPreset })
    }

    @Test
    fun wishesRedeemOnlyWithEnoughStars() {
        launch(1)
        // At a balance of 0 the first wish, which costs 10★, shows the whole 10 as the shortfall.
        assertEquals("还差 10★", rv.row(0).text(R.id.btn_row_primary))
        click(0, R.id.btn_row_primary)
        saved()
        assertEquals("星星不足，还差 10 颗星", ShadowToast.getTextOfLatestToast())

        val tasks = HabitBankRepository.currentSnapshot().tasks
        // The five check-ins sum to the wish's 10★: 独立刷牙 twice at +2 each, 按时午睡 at +3, and tasks 2
        // and 5 giving the remaining 3 between them. They go straight to the repository, not
        // through the screen.
        runBlocking { listOf(0, 0, 1, 2, 5).forEach { HabitBankRepository.checkInTask(tasks[it]) } }
        // The screen learns of these check-ins on its own, so this waits until the headline shows
        // the new balance.
        settle { headline == "星星余额 10★" }
        click(0, R.id.btn_row_primary)
        saved()
        assertEquals("已兑换心愿「卡通贴纸小礼包」", ShadowToast.getTextOfLatestToast())
        // Redeeming spends the full 10★, so the balance falls back to 0. The sub line switches
        // from the earned and redeemed totals to a count of redemptions.
        assertEquals("星星余额 0★", headline)
        assertEquals("已兑换心愿 1 次", sub)
        assertEquals("已兑换 1 次", rv.row(0).text(R.id.tv_row_sub))

        activity.findViewById<View>(R.id.btn_add_item).performClick()
        latestDialog().submit("乐高积木", "20")
        saved()
        // The new wish is added as the fourth row, index 3. At a balance of 0 its button shows the
        // full 20★ as missing.
        assertEquals(listOf("乐高积木", "需 20★", "还差 20★"),
            listOf(R.id.tv_row_title, R.id.tv_row_badge, R.id.btn_row_primary).map { rv.row(3).text(it) })
    }

    @Test
    fun coursePackIsConsumedWithHistoryAndDeleted() {
        launch(2)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_empty).visibility)
        assertEquals("还没有课程包，点右上角添加一个吧", activity.findViewById<TextView>(R.id.tv_empty).text)

        activity.findViewById<View>(R.id.btn_add_item).performClick()
        // The values fill the dialog's fields in order; the second one, 6, becomes the "剩 6 节"
        // count.
        latestDialog().submit("游泳课", "6", "150", "90")
        saved()
        assertEquals(listOf("游泳课", "剩 6 节"), listOf(rv.row(0).text(R.id.tv_row_title), rv.row(0).text(R.id.tv_row_badge)))
        assertEquals("剩余课时 6 节", headline)
        assertEquals("共 1 个课程包 · 0 个需留意（课时少或将过期）", sub)

        click(0, R.id.btn_row_primary)
        // The first check-in carries the note "第一节". The second, below, submits no values and so
        // leaves the note empty.
        latestDialog().submit("第一节")
        saved()
        assertEquals("已核销，剩余 5 节", ShadowToast.getTextOfLatestToast())
        click(0, R.id.btn_row_primary)
        latestDialog().submit()
        saved()
        assertEquals("已核销，剩余 4 节", ShadowToast.getTextOfLatestToast())
        assertEquals("剩余课时 4 节", headline)
        // Two check-ins take the pack from 6 to 6 − 2 = 4 sessions, and at 4 the pack counts as
        // needing attention, while at 6 it did not.
        assertEquals("共 1 个课程包 · 1 个需留意（课时少或将过期）", sub)

        click(0, R.id.btn_row_secondary)
        val history = latestDialog()
        val lines = history.findViewById<TextView>(android.R.id.message)!!.text.split("\n")
        assertEquals(2, lines.size)
        // History is listed newest first. The noteless second check-in shows the default text, and
        // the earlier one shows its note "第一节".
        assertTrue(lines[0], lines[0].matches(Regex("• \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}：常规签到上课")))
        assertTrue(lines[1], lines[1].endsWith("：第一节"))
        // The history dialog's neutral button deletes the pack, which brings back the empty state
        // and leaves no courses in the repository.
        history.submit(button = AlertDialog.BUTTON_NEUTRAL)
        saved()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_empty).visibility)
        assertTrue(HabitBankRepository.currentSnapshot().courses.isEmpty())
    }
}
