/*
 * Counts down a chosen focus duration, records a habit check-in when the countdown ends, and draws
 * a 21-day grid of days with earning activity. The habit bank snapshot supplies both the task
 * shown in the banner and the ledger that fills the grid. The grid is rebuilt on every snapshot
 * emission while the screen is at least started. Timer state lives in running, remainingSeconds
 * and totalSeconds, which the start, pause, reset and duration handlers all share. Each handler
 * that changes the duration or resets calls stopTimer first, so an old CountDownTimer cannot keep
 * ticking and overwrite the new values.
 */
package com.gallevia.babyschedule.ui.habit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.HabitTask
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.SystemBars

import kotlinx.coroutines.launch

class FocusRoutineActivity : AppCompatActivity() {

    private lateinit var matrixContainer: LinearLayout
    private lateinit var matrixSummaryView: TextView
    private lateinit var timerCanvas: CircularFocusTimerView
    private lateinit var startBtn: TextView
    private lateinit var taskNameView: TextView

    /**
     * Non-null only while a countdown is active; stopTimer cancels it and clears the reference.
     */
    private var timer: CountDownTimer? = null
    private var running = false
    private var totalSeconds = 120
    /**
     * Kept across pauses so the next start resumes from it; set to 0 once a round finishes.
     */
    private var remainingSeconds = 120
    private var selectedTask: HabitTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        SystemBars.enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_focus_routine)

        SystemBars.applySystemBarInsets(findViewById<View>(R.id.root_focus_routine), true, true)

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }

        taskNameView = findViewById(R.id.tv_focus_task_name)
        timerCanvas = findViewById(R.id.timer_canvas)
        startBtn = findViewById(R.id.btn_focus_start)
        matrixSummaryView = findViewById(R.id.tv_matrix_summary)
        matrixContainer = findViewById(R.id.ll_matrix_21)

        // 默认绑定第一个任务（无则绑定空态）
        val snapshot = HabitBankRepository.snapshot.value
        // Null when the bank has no tasks, and in that case a finished round awards nothing.
        selectedTask = snapshot.tasks.firstOrNull()
        updateTaskBanner()
        // The task list is read at click time, so tasks added since onCreate appear in the picker.
        // An empty list opens no dialog.
        taskNameView.setOnClickListener {
            val tasks = HabitBankRepository.snapshot.value.tasks
            if (tasks.isEmpty()) return@setOnClickListener
            val labels = tasks.map { "${it.title} (+${it.starsPerCheck}★)" }.toTypedArray()
            MaterialAlertDialogBuilder(this)
                .setTitle("选择专注训练习惯")
                .setItems(labels) { _, which ->
                    selectedTask = tasks[which]
                    updateTaskBanner()
                }
                .show()
        }

        // Indexed by segment position, parallel to the labels passed to setup; an index outside
        // the list falls back to 120 seconds.
        val durations = listOf(120, 300, 900, 10)
        val segmentDuration = findViewById<SegmentedControlView>(R.id.segment_focus_duration)
        segmentDuration.setup(listOf("2分钟", "5分钟", "15分钟", "10秒体验"))
        segmentDuration.selectSegment(0, false)
        segmentDuration.setOnSegmentSelected { index ->
            stopTimer()
            totalSeconds = durations.getOrElse(index) { 120 }
            remainingSeconds = totalSeconds
            timerCanvas.bind(remainingSeconds, totalSeconds, "已选好时长")
            startBtn.text = "开始计时"
        }

        findViewById<View>(R.id.btn_focus_reset).setOnClickListener {
            stopTimer()
            remainingSeconds = totalSeconds
            timerCanvas.bind(remainingSeconds, totalSeconds, "已重置")
            startBtn.text = "开始计时"
        }

        // Pausing keeps remainingSeconds, and the next start builds a fresh timer from it. For
        // example, pausing at 73 of 120 seconds resumes with 73000 ms.
        startBtn.setOnClickListener {
            if (running) {
                stopTimer()
                startBtn.text = "继续计时"
                timerCanvas.bind(remainingSeconds, totalSeconds, "已暂停")
            } else {
                startTimer()
            }
        }

        timerCanvas.bind(remainingSeconds, totalSeconds, "点击下方开始")

        // 21 天矩阵
        lifecycleScope.launch {
            // Collection runs only while STARTED and restarts when the screen returns, so the grid
            // reflects the latest ledger after leaving and coming back.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                HabitBankRepository.snapshot.collect {
                    render21DayMatrix()
                }
            }
        }
    }

    private fun updateTaskBanner() {
        taskNameView.text = selectedTask?.let {
            "当前训练：${it.title}（完成自动发 +${it.starsPerCheck}★） · 点击切换 ▾"
        } ?: "请先在习惯银行添加一个习惯"
    }

    private fun startTimer() {
        // After a finished round remainingSeconds is 0, so pressing start again runs a full
        // totalSeconds round.
        if (remainingSeconds <= 0) remainingSeconds = totalSeconds
        running = true
        startBtn.text = "暂停"
        timer = object : CountDownTimer(remainingSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // The display never shows 0 before onFinish. For example, 999 ms left gives
                // 999/1000 = 0, which is raised to 1.
                remainingSeconds = (millisUntilFinished / 1000L).toInt().coerceAtLeast(1)
                timerCanvas.bind(remainingSeconds, totalSeconds, "专注进行中...")
            }
            override fun onFinish() {
                running = false
                remainingSeconds = 0
                startBtn.text = "再来一轮"
                timerCanvas.bind(0, totalSeconds, "完成打卡！")
                // Runs only when the countdown ends naturally; a cancel through stopTimer never
                // reaches onFinish.
                rewardFocusCompletion()
            }
        }.also { it.start() }
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
        running = false
    }

    private fun rewardFocusCompletion() {
        // Without a selected task the finished round gives no stars.
        val task = selectedTask ?: return
        lifecycleScope.launch {
            val result = HabitBankRepository.checkInTask(task, "专注计时达成")
            result.onSuccess {
                Toast.makeText(
                    this@FocusRoutineActivity,
                    "专注完成！「${task.title}」已发 +${task.starsPerCheck}★",
                    Toast.LENGTH_LONG
                ).show()
            }.onFailure {
                // Any failure from checkInTask shows this same daily-limit message.
                Toast.makeText(
                    this@FocusRoutineActivity,
                    "专注计时完成（今日该习惯发星次数已达上限）",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * 21 天矩阵 — 用 ledger 聚合最近 21 天是否有 Earn 流水。
     * 用回溯后 21 天覆盖：[today - 20 天, today]。
     */
    fun render21DayMatrix() {
        // A set of day keys that have at least one earn entry, used for membership tests per cell.
        val earnDates = HabitBankRepository.ledgerForBaby()
            .filter { it.isEarn }
            .map { DateUtils.dayKey(it.timestamp) }
            .toSet()

        val now = System.currentTimeMillis()
        matrixContainer.removeAllViews()
        var filled = 0
        for (week in 0 until 3) {
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = 12 }
            }
            for (day in 0 until 7) {
                // offsetDays runs from 20 down to 0, so week 0 day 0 is 20 days ago and week 2 day
                // 6 is today. For example, week 1 day 3 gives 20 − 10 = 10 days ago.
                val offsetDays = 20 - (week * 7 + day)
                // Whole 24-hour blocks are subtracted from the current instant, then the result is
                // reduced to a day key.
                val key = DateUtils.dayKey(now - offsetDays * DateUtils.DAY_MS)
                val lit = key in earnDates
                if (lit) filled++
                val cell = TextView(this).apply {
                    // Zero width with weight 1 makes the seven cells share the row width equally.
                    layoutParams = LinearLayout.LayoutParams(0, 64, 1f).apply {
                        if (day < 6) marginEnd = 8
                    }
                    gravity = Gravity.CENTER
                    // Cells are numbered 1 to 20 from oldest, with today marked instead of 21. For
                    // example, an offset of 10 gives label 11.
                    text = (if (offsetDays == 0) "今" else (21 - offsetDays).toString())
                    setTextAppearance(R.style.TextAppearance_BabySchedule_Caption)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (lit) R.color.white else R.color.text_secondary
                        )
                    )
                    setBackgroundResource(
                        if (lit) R.drawable.bg_chip_selected else R.drawable.bg_chip_normal
                    )
                }
                row.addView(cell)
            }
            matrixContainer.addView(row)
        }
        // filled counts the lit cells, so it ranges from 0 to 21.
        matrixSummaryView.text = "21 天习惯连续打卡矩阵（近 21 天活跃 $filled 天）"
    }

    override fun onDestroy() {
        // Cancels any running countdown so onFinish cannot fire and award stars after the screen
        // is destroyed.
        stopTimer()
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, FocusRoutineActivity::class.java)
    }
}
