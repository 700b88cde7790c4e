/*
 * Focus timer screen: the countdown run on the main looper's clock, the check-in a finished round
 * makes, the 21-day grid and the daily limit.
 */
package com.gallevia.babyschedule.ui.habit

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.forgetLoadedData
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.waitUntil
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Runs under Robolectric, so the activity, the main looper and toasts are simulated on the JVM.
 * The countdown is driven by moving the looper's clock forward, so no test waits in real time.
 */
@RunWith(RobolectricTestRunner::class)
class FocusRoutineActivityTest {

    private lateinit var activity: FocusRoutineActivity
    /**
     * Reads the timer view's contentDescription. Each check compares the remaining time followed
     * by the status text, for example "00:07 专注进行中...".
     */
    private val timer get() = activity.findViewById<CircularFocusTimerView>(R.id.timer_canvas).contentDescription.toString()
    private val start get() = activity.findViewById<TextView>(R.id.btn_focus_start)

    @Before
    fun setUp() {
        // The reset comes before the snapshot read, so the snapshot is loaded anew for each test.
        // The ledger counts checked below (0, then 1) start from that state.
        forgetLoadedData()
        // The home screen has loaded the bank before this screen opens.
        HabitBankRepository.currentSnapshot()
    }

    private fun launch() {
        activity = Robolectric.buildActivity(FocusRoutineActivity::class.java).setup().get()
    }

    /**
     * idleFor moves the simulated clock forward and runs every task due within that span.
     * runFor(3) therefore stands for three seconds of countdown.
     */
    private fun runFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Segment index 3 is the ten-second choice, as the "00:10" text after the click shows.
     */
    private fun chooseTenSeconds() =
        activity.findViewById<SegmentedControlView>(R.id.segment_focus_duration).getChildAt(3).performClick()

    @Test
    fun finishedRoundChecksInTheHabitAndLightsToday() {
        launch()
        assertEquals("02:00 点击下方开始", timer)
        chooseTenSeconds()
        assertEquals("00:10 已选好时长", timer)

        start.performClick()
        // Trace of this sequence: start, then 3 s gives 10 − 3 = 7 left. Pausing for 5 s leaves it
        // at 00:07, because paused time does not count. Resuming for 2 s gives 7 − 2 = 5 left.
        runFor(3)
        assertEquals("暂停", start.text)
        assertEquals("00:07 专注进行中...", timer)
        start.performClick()
        runFor(5)
        assertEquals("继续计时", start.text)
        assertEquals("00:07 已暂停", timer)
        start.performClick()
        runFor(2)
        assertEquals("00:05 专注进行中...", timer)
        // Reset puts back the chosen ten seconds and the start label. A round broken off this way
        // writes nothing to the ledger.
        activity.findViewById<View>(R.id.btn_focus_reset).performClick()
        assertEquals("00:10 已重置", timer)
        assertEquals("开始计时", start.text)
        assertEquals(0, HabitBankRepository.currentSnapshot().ledger.size)

        start.performClick()
        // The round runs for one second more than its ten, so the final tick falls inside the
        // simulated span.
        runFor(11)
        assertEquals("00:00 完成打卡！", timer)
        assertEquals("再来一轮", start.text)
        // The check-in toast may appear only after the looper run, so this polls for it rather
        // than asserting at once.
        waitUntil { ShadowToast.getTextOfLatestToast() == "专注完成！「独立刷牙」已发 +2★" }
        assertEquals("专注计时达成", HabitBankRepository.currentSnapshot().ledger.single().note)
        val weeks = activity.findViewById<LinearLayout>(R.id.ll_matrix_21)
        // The grid has three rows of seven days, 3 × 7 = 21. Row index 2, cell index 6 is the last
        // of the 21 cells, which holds today. It is labelled "今" and its white text marks it as
        // active.
        val today = (weeks.getChildAt(2) as LinearLayout).getChildAt(6) as TextView
        assertEquals("今", today.text)
        assertEquals(activity.getColor(R.color.white), today.currentTextColor)
        assertEquals("21 天习惯连续打卡矩阵（近 21 天活跃 1 天）", activity.findViewById<TextView>(R.id.tv_matrix_summary).text)
    }

    @Test
    fun roundPastTheDailyLimitSaysSo() {
        // tasks[1] is the nap habit, "按时午睡", as the label asserted below shows.
        val nap = HabitBankRepository.currentSnapshot().tasks[1]
        // Today's one allowed check-in for this habit is used up before launch, so the timed round
        // that follows goes past the daily limit.
        runBlocking { HabitBankRepository.checkInTask(nap) }
        launch()
        activity.findViewById<View>(R.id.tv_focus_task_name).performClick()
        // Picks item 1, the nap habit, in the task chooser. Idling the looper lets the choice
        // reach the task label before it is read.
        latestDialog().listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("当前训练：按时午睡（完成自动发 +3★） · 点击切换 ▾", activity.findViewById<TextView>(R.id.tv_focus_task_name).text)

        chooseTenSeconds()
        start.performClick()
        runFor(11)
        waitUntil { ShadowToast.getTextOfLatestToast() == "专注计时完成（今日该习惯发星次数已达上限）" }
        // The ledger still holds only the check-in made before launch; the round past the limit
        // adds no entry.
        assertEquals(1, HabitBankRepository.currentSnapshot().ledger.size)
    }
}
