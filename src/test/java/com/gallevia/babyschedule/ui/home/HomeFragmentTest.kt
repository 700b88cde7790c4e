/*
 * The home tab hosted in a plain activity: the cover, tiles, summary, habit card and latest list
 * follow the data entered through the repositories, and switching baby changes every number.
 */
package com.gallevia.babyschedule.ui.home

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.model.SpecialRecord
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.data.repository.AlbumRepository
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.data.repository.SpecialRecordRepository
import com.gallevia.babyschedule.forgetLoadedData
import com.gallevia.babyschedule.ui.habit.FocusRoutineActivity
import com.gallevia.babyschedule.ui.record.RecordEditActivity
import com.gallevia.babyschedule.ui.tools.PiggyJarActivity
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The fragment is hosted in a plain AppCompatActivity, so the tests check only its own views and
 * the intents it starts.
 */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Taken once per test instance, so every record time below is an offset from the same instant.
     */
    private val now = System.currentTimeMillis()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() = forgetLoadedData()

    private fun launch(): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() runs onCreate, so views inflated afterwards resolve the
        // app's theme attributes.
        controller.get().setTheme(R.style.Theme_BabySchedule)
        activity = controller.setup().get()
        // commitNow attaches the fragment synchronously, so its views can be found as soon as this
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        waitUntil { true }
        return activity.findViewById(android.R.id.content)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The four tiles' counts and the two summary lines. */
    private fun numbers(root: View) = listOf(
        R.id.tv_tile_care_count, R.id.tv_tile_growth_count, R.id.tv_tile_album_count, R.id.tv_tile_ledger_count,
        R.id.tv_summary_line1, R.id.tv_summary_line2
    ).map { root.text(it) }

    /**
     * Feeds store the metric as an amount and every other type stores it as hours. The timestamp
     * is now − ago, and the content embeds ago, so records made in one test differ from each
     * other.
     */
    private fun record(babyId: String, type: RecordType, ago: Long, metric: Float? = null, category: RecordCategory = type.defaultCategory) =
        runBlocking {
            val name = if (type == RecordType.FEED) BabyRecord.METRIC_AMOUNT else BabyRecord.METRIC_HOURS
            RecordRepository.save(BabyRecord("", babyId, type, category, now - ago, content = "备注$ago",
                metrics = metric?.let { mapOf(name to it) } ?: emptyMap())).getOrThrow()
        }

    @Test
    fun showsTheCurrentBabysDay() {
        // Born 100 days before now, which gives the "出生第 100 天" text in the cover meta.
        val baby = runBlocking { BabyRepository.addBaby("小米", now - 100 * 86_400_000L).getOrThrow() }
        record(baby.id, RecordType.FEED, 3_000, 120f)
        record(baby.id, RecordType.FEED, 2_000, 30f)
        record(baby.id, RecordType.SLEEP, 4_000, 2.5f)
        record(baby.id, RecordType.SLEEP, 5_000, 1f)
        // This 500 ml feed is one day old, so it stays out of today's 150 ml and today's record
        // count.
        record(baby.id, RecordType.FEED, 86_400_000, 500f)
        // A milestone diary from two days ago. It counts toward the growth tile's "1 条" but not
        // toward today's records.
        record(baby.id, RecordType.DIARY, 2 * 86_400_000L, category = RecordCategory.MILESTONE)
        val newest = record(baby.id, RecordType.DIAPER, 1_000)
        runBlocking {
            AlbumRepository.addPhoto("file:///p1.jpg").getOrThrow()
            SpecialRecordRepository.save(SpecialRecord("", baby.id, SpecialType.PIGGY, now, amount = 20f)).getOrThrow()
            HabitBankRepository.checkInTask(HabitBankRepository.currentSnapshot().tasks.first()).getOrThrow()
            HabitBankRepository.addCoursePack("游泳课", 3, 100f, 90).getOrThrow()
        }

        val root = launch()

        assertEquals("小米", root.text(R.id.tv_nickname))
        // The trace for this test: today has feeds of 120 + 30 = 150 ml, sleeps of 2.5 h and 1 h
        // shown as "睡眠 3 小时", and one diaper, which makes 5 records today.
        assertEquals("${DateUtils.ageText(baby.birthMillis)} · 出生第 100 天", root.text(R.id.tv_cover_meta))
        // The expected archive id is the baby id with its dashes removed, cut to 8 characters and
        // upper-cased.
        assertEquals("档案号 " + baby.id.replace("-", "").take(8).uppercase(), root.text(R.id.tv_archive_id))
        assertEquals(listOf("5 条", "1 条", "1 张", "1 条", "今日记录 5 条 · 喂奶 150 ml", "睡眠 3 小时"), numbers(root))
        assertEquals(3, root.findViewById<ProgressBar>(R.id.progress_kpi_care).progress)
        val stars = HabitBankRepository.currentSnapshot().tasks.first().starsPerCheck
        // The only check-in was on the first task, so the balance equals that task's stars per
        // check.
        assertEquals("$stars ★", root.text(R.id.tv_kpi_star_balance))
        assertTrue(root.text(R.id.tv_kpi_habit_sub).startsWith("今日打卡 1 次"))
        // The course pack with 3 sessions is counted in the alert.
        assertEquals("1 个课程包快用完或快到期", root.text(R.id.tv_home_course_alert))

        root.findViewById<View>(R.id.btn_open_piggy_jar).performClick()
        // nextStartedActivity takes the oldest intent off the queue, so each assertion sees only
        // the intent started by the click just before it.
        assertEquals(PiggyJarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        root.findViewById<View>(R.id.btn_open_focus_timer).performClick()
        assertEquals(FocusRoutineActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        val latest = root.findViewById<LinearLayout>(R.id.ll_latest)
        assertEquals(5, latest.childCount)
        assertFalse(root.findViewById<View>(R.id.tv_latest_empty).isShown)
        // Row 0 holds the newest record, the diaper from 1 s ago. Clicking it opens the editor
        // with that record's id.
        latest.getChildAt(0).performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(RecordEditActivity::class.java.name, editor.component?.className)
        assertEquals(newest.id, editor.getStringExtra(RecordEditActivity.EXTRA_RECORD_ID))
    }

    @Test
    fun switchingBabyChangesEveryNumberAndNoBabySaysSo() {
        var root = launch()
        // With no baby, the placeholders show and the switch dialog carries only a message.
        assertEquals("还没有宝宝档案", root.text(R.id.tv_nickname))
        assertEquals("档案号 —", root.text(R.id.tv_archive_id))
        assertEquals("今天还没有照护记录", root.text(R.id.tv_summary_line1))
        assertFalse(root.findViewById<View>(R.id.tv_summary_line2).isShown)
        assertTrue(root.findViewById<View>(R.id.tv_latest_empty).isShown)
        root.findViewById<View>(R.id.btn_switch_baby).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("还没有宝宝档案", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        val a = runBlocking { BabyRepository.addBaby("大宝", now - 400 * 86_400_000L).getOrThrow() }
        val b = runBlocking { BabyRepository.addBaby("二宝", now - 30 * 86_400_000L).getOrThrow() }
        // 大宝 was added first and is the baby the relaunch below shows, so only its single 100 ml
        // feed counts there.
        record(a.id, RecordType.FEED, 1_000, 100f)
        record(b.id, RecordType.FEED, 1_000, 60f)
        record(b.id, RecordType.SLEEP, 2_000, 2f)
        record(b.id, RecordType.GROWTH, 3_000, category = RecordCategory.MILESTONE)
        runBlocking {
            AlbumRepository.addPhoto("file:///b.jpg", b.id).getOrThrow()
            SpecialRecordRepository.save(SpecialRecord("", b.id, SpecialType.SCORE, now, score = 90f)).getOrThrow()
            HabitBankRepository.checkInTask(HabitBankRepository.currentSnapshot().tasks.first(), babyId = b.id).getOrThrow()
        }
        // Relaunches after the data is entered, so the new fragment reads the babies and records
        // added above.
        root = launch()
        assertEquals("大宝", root.text(R.id.tv_nickname))
        assertEquals("今日记录 1 条 · 喂奶 100 ml", root.text(R.id.tv_summary_line1))

        root.findViewById<View>(R.id.btn_switch_baby).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker lists both babies in the order they were added. Clicking item 1 switches to
        // 二宝.
        assertEquals(2, picker.listView.adapter.count)
        assertEquals("二宝", picker.listView.adapter.getItem(1))
        picker.listView.performItemClick(null, 1, 1)
        // Waits for both the name and the care count, so the numbers are read only after the
        // switch has reached every tile.
        waitUntil { root.text(R.id.tv_nickname) == "二宝" && root.text(R.id.tv_tile_care_count) == "3 条" }

        // For 二宝, today's feed, sleep and growth records make 3, including the milestone. The feed
        // shows 60 ml and the sleep 2 hours, and the numbers of the other baby are absent.
        assertEquals(listOf("3 条", "1 条", "1 张", "1 条", "今日记录 3 条 · 喂奶 60 ml", "睡眠 2 小时"), numbers(root))
        assertTrue(root.text(R.id.tv_kpi_habit_sub).startsWith("今日打卡 1 次"))
        assertEquals(3, root.findViewById<LinearLayout>(R.id.ll_latest).childCount)
    }
}
