/*
 * Shows a child's habit-reward bank in three tabs: habit tasks earn stars, wishes spend them, and
 * prepaid course packs count down sessions. Every value is read from HabitBankRepository for the
 * baby that BabyRepository reports as current. A collector on the repository's snapshot flow calls
 * render on each emission, and render rebuilds the hero header and the adapter's rows for
 * whichever tab is selected. Row buttons reach handlePrimary or handleSecondary, which either open
 * a dialog or pass a suspend repository write to runSave. runSave shows the sync spinner while the
 * write runs.
 */
package com.gallevia.babyschedule.ui.habit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.CoursePack
import com.gallevia.babyschedule.data.model.HabitTask
import com.gallevia.babyschedule.data.model.HabitWish
import com.gallevia.babyschedule.data.model.StarLedgerEntry
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.HabitBankRepository
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.SystemBars
import kotlinx.coroutines.launch

class HabitBankActivity : AppCompatActivity() {

    /**
     * Declaration order matters: the intent extra and the segment index are both turned into a tab
     * with values()[index], so 0, 1 and 2 mean habits, wishes and courses.
     */
    private enum class BankTab { HABITS, WISHES, COURSES }

    /**
     * One row type per kind of list item; all kinds share one item layout in BankAdapter, and the
     * click handlers tell them apart with when.
     */
    sealed class BankRow {
        data class TaskRow(val task: HabitTask, val todayDone: Int) : BankRow()
        data class WishRow(val wish: HabitWish, val balance: Int) : BankRow()
        data class CourseRow(val pack: CoursePack) : BankRow()
        data class LedgerRow(val entry: StarLedgerEntry) : BankRow()
    }

    private lateinit var heroImage: ImageView
    private lateinit var heroHeadline: TextView
    private lateinit var heroSub: TextView
    private lateinit var addItemBtn: TextView
    private lateinit var adapter: BankAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: View
    private lateinit var emptyText: TextView
    internal lateinit var progressSyncing: ProgressBar

    /**
     * Chooses which branch render draws and which add dialog the add button opens; the segment
     * listener changes it before calling render.
     */
    private var currentTab = BankTab.HABITS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(SystemBars) {
            enableEdgeToEdge()
        }
        setContentView(R.layout.activity_habit_bank)

        with(SystemBars) {
            findViewById<View>(R.id.top_bar).applySystemBarInsets(top = true, horizontal = true)
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        heroImage = findViewById(R.id.iv_bank_hero)
        heroHeadline = findViewById(R.id.tv_hero_headline)
        heroSub = findViewById(R.id.tv_hero_sub)
        addItemBtn = findViewById(R.id.btn_add_item)
        progressSyncing = findViewById(R.id.progress_syncing)
        emptyLayout = findViewById(R.id.ll_empty)
        emptyText = findViewById(R.id.tv_empty)

        adapter = BankAdapter(
            onPrimary = { handlePrimary(it) },
            onSecondary = { handleSecondary(it) }
        )
        recyclerView = findViewById(R.id.rv_habit)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        addItemBtn.setOnClickListener {
            when (currentTab) {
                BankTab.HABITS -> showAddTaskDialog()
                BankTab.WISHES -> showAddWishDialog()
                BankTab.COURSES -> showAddCourseDialog()
            }
        }

        // Out-of-range extras are clamped, not rejected, so 5 becomes 2 (courses) and -1 becomes 0
        // (habits).
        val startTab = intent.getIntExtra(EXTRA_TAB, 0).coerceIn(0, 2)
        currentTab = BankTab.values()[startTab]

        findViewById<SegmentedControlView>(R.id.segment_habit_bank).apply {
            setup(
                listOf(
                    getString(R.string.habit_tab_tasks),
                    getString(R.string.habit_tab_wishes),
                    getString(R.string.habit_tab_courses)
                )
            )
            // Selects the start tab before the listener is attached, so no callback fires here;
            // the first render comes from the flow collector.
            selectSegment(startTab, false)
            setOnSegmentSelected { index ->
                currentTab = BankTab.values().getOrElse(index) { BankTab.HABITS }
                render()
            }
        }

        lifecycleScope.launch {
            // Collects only while the activity is at least STARTED and starts again on each
            // return to that state. Every emission triggers a full render, which reads the
            // current snapshot itself and ignores the emitted value.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectSnapshots()
            }
        }
    }

    /**
     * Reads balance, totals, packs and ledger for the current baby on every call, whatever the
     * tab, then fills the header and rows for currentTab only.
     */
    internal fun render() {
        val snapshot = HabitBankRepository.currentSnapshot()
        val babyId = BabyRepository.currentId()
        val balance = HabitBankRepository.starBalance(babyId)
        val totalEarned = HabitBankRepository.totalEarned(babyId)
        val totalConsumed = HabitBankRepository.totalSpent(babyId)
        val packs = HabitBankRepository.coursesForBaby(babyId)
        val ledger = HabitBankRepository.ledgerForBaby(babyId)

        when (currentTab) {
            BankTab.HABITS -> {
                heroImage.setImageResource(R.drawable.img_icon_ledger_score)
                heroHeadline.text = getString(R.string.habit_balance_headline, balance)
                heroSub.text = getString(R.string.habit_balance_sub, totalEarned, totalConsumed)
                addItemBtn.setText(R.string.habit_add_task)
                val taskRows = snapshot.tasks.map { task ->
                    BankRow.TaskRow(
                        task = task,
                        todayDone = HabitBankRepository.todayTaskCheckCount(task.title, babyId)
                    )
                }
                // The habits tab appends up to the first eight ledger entries after the tasks.
                // With 3 tasks and 20 entries it shows 11 rows, and the empty view appears only
                // when both lists are empty.
                val ledgerRows = ledger.take(8).map { BankRow.LedgerRow(it) }
                submitRows(taskRows + ledgerRows, R.string.habit_empty_tasks)
            }
            BankTab.WISHES -> {
                heroImage.setImageResource(R.drawable.img_icon_ledger_piggy)
                heroHeadline.text = getString(R.string.habit_balance_headline, balance)
                // Counts redemptions summed over all wishes, not stars spent; a wish redeemed
                // three times adds 3.
                val savedTotal = snapshot.wishes.sumOf { it.redeemedCount }
                heroSub.text = getString(R.string.habit_wish_sub, savedTotal)
                addItemBtn.setText(R.string.habit_add_wish)
                submitRows(
                    snapshot.wishes.map { BankRow.WishRow(it, balance) },
                    R.string.habit_empty_wishes
                )
            }
            BankTab.COURSES -> {
                heroImage.setImageResource(R.drawable.img_icon_ledger_prepaid)
                // Adds remaining sessions across the baby's packs, e.g. packs with 4 and 10 left
                // give a headline of 14.
                val remaining = packs.sumOf { it.remainingSessions }
                val lowCount = HabitBankRepository.lowAlertCourseCount(babyId)
                heroHeadline.text = getString(R.string.habit_course_headline, remaining)
                heroSub.text = getString(R.string.habit_course_sub, packs.size, lowCount)
                addItemBtn.setText(R.string.habit_add_course)
                submitRows(packs.map { BankRow.CourseRow(it) }, R.string.habit_empty_courses)
            }
        }
    }

    /**
     * Replaces the adapter contents and switches between the list and the empty view. The empty
     * message is set on every call, so it already matches the tab when it becomes visible.
     */
    private fun submitRows(rows: List<BankRow>, emptyMsgRes: Int) {
        adapter.submit(rows)
        val empty = rows.isEmpty()
        recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
        emptyLayout.visibility = if (empty) View.VISIBLE else View.GONE
        emptyText.setText(emptyMsgRes)
    }

    /**
     * Task check-ins and wish redemptions go through the row's own task or wish. This method
     * checks neither the daily limit nor the star balance before calling the repository.
     */
    private fun handlePrimary(row: BankRow) {
        when (row) {
            is BankRow.TaskRow -> runSave { checkInTaskRow(row) }
            is BankRow.WishRow -> runSave { redeemWishRow(row) }
            is BankRow.CourseRow -> showConsumeSessionDialog(row.pack)
            is BankRow.LedgerRow -> Unit
        }
    }

    private fun handleSecondary(row: BankRow) {
        when (row) {
            is BankRow.TaskRow -> {
                // Preset tasks are never deleted from here, even though the adapter already hides
                // their delete button.
                if (!row.task.isPreset) {
                    runSave { deleteTaskRow(row) }
                }
            }
            is BankRow.CourseRow -> showCourseHistoryDialog(row.pack)
            else -> Unit
        }
    }

    /**
     * Asks for an optional note and consumes one session on confirm. The note is read when the
     * positive button is tapped, not when the dialog is built.
     */
    private fun showConsumeSessionDialog(pack: CoursePack) {
        val noteField = FieldInputView(this).apply {
            setFieldLabel(getString(R.string.habit_course_log_note))
        }
        val container = LinearLayout(this).apply {
            val pad = resources.getDimensionPixelSize(R.dimen.spacing_lg)
            setPadding(pad, pad / 2, pad, 0)
            addView(noteField)
        }
        // The confirm button stays active whatever the pack's remaining count; the "used up" label
        // in the row changes only its text.
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.habit_consume_confirm_title, pack.courseName))
            .setView(container)
            .setPositiveButton(R.string.habit_consume_one) { _, _ ->
                runSave { consumeSession(pack, noteField, this) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun showCourseHistoryDialog(pack: CoursePack) {
        // Lists at most the ten first log entries, one per line, or a fixed placeholder line when
        // there are none.
        val logText = if (pack.logs.isEmpty()) {
            "暂无上课核销流水"
        } else {
            pack.logs.take(10).joinToString("\n", transform = CourseLogFormatter)
        }
        // The neutral delete button removes the whole pack at once, with no second confirmation.
        MaterialAlertDialogBuilder(this)
            .setTitle("${pack.courseName}（余 ${pack.remainingSessions}/${pack.totalSessions} 节）")
            .setMessage(logText)
            .setNeutralButton(R.string.common_delete) { _, _ ->
                runSave { deleteCourseHistory(pack) }
            }
            .setPositiveButton(R.string.common_confirm, null)
            .show()
    }

    /**
     * Builds a name field and a numeric stars field prefilled with 2. Saving with a blank name
     * closes the dialog without calling the repository.
     */
    private fun showAddTaskDialog() {
        val titleField = FieldInputView(this).apply {
            setFieldLabel("习惯名称（如：早晚漱口）")
        }
        val perStarField = FieldInputView(this).apply {
            setFieldLabel("每次奖励星星数")
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            setFieldValue("2")
        }
        val container = dialogContainer(titleField, perStarField)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.habit_add_task)
            .setView(container)
            .setPositiveButton(R.string.common_save) { _, _ ->
                val title = titleField.getFieldValue()
                // Text that does not parse as an Int falls back to the prefilled 2, e.g. an
                // emptied field saves 2 stars per check-in.
                val stars = perStarField.getFieldValue().toIntOrNull() ?: 2
                if (title.isBlank()) return@setPositiveButton
                runSave { addTask(title, stars) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * Same shape as the task dialog, with the cost prefilled and defaulting to 15 stars.
     */
    private fun showAddWishDialog() {
        val titleField = FieldInputView(this).apply {
            setFieldLabel("心愿奖品名称")
        }
        val costField = FieldInputView(this).apply {
            setFieldLabel("需要消耗星星数")
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            setFieldValue("15")
        }
        val container = dialogContainer(titleField, costField)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.habit_add_wish)
            .setView(container)
            .setPositiveButton(R.string.common_save) { _, _ ->
                val title = titleField.getFieldValue()
                val cost = costField.getFieldValue().toIntOrNull() ?: 15
                if (title.isBlank()) return@setPositiveButton
                runSave { addWish(title, cost) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * Collects name, total sessions, per-session price and validity days. Each unparsable number
     * falls back to its prefilled value, except the price, which falls back to 0.
     */
    private fun showAddCourseDialog() {
        val nameField = FieldInputView(this).apply {
            setFieldLabel("课程包名称（如：感统早教课）")
        }
        val totalField = FieldInputView(this).apply {
            setFieldLabel("购买总课时（节）")
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            setFieldValue("24")
        }
        val priceField = FieldInputView(this).apply {
            setFieldLabel("单节折算金额（元）")
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setFieldValue("160")
        }
        val expireField = FieldInputView(this).apply {
            setFieldLabel("有效天数")
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            setFieldValue("180")
        }
        val container = dialogContainer(nameField, totalField, priceField, expireField)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.habit_add_course)
            .setView(container)
            .setPositiveButton(R.string.common_save) { _, _ ->
                val name = nameField.getFieldValue()
                val totalSessions = totalField.getFieldValue().toIntOrNull() ?: 24
                // The price field accepts decimals, so it is parsed as a Float; "158.5" is kept as
                // 158.5, while the row later shows it truncated to 158.
                val singlePrice = priceField.getFieldValue().toFloatOrNull() ?: 0f
                val expireDays = expireField.getFieldValue().toIntOrNull() ?: 180
                if (name.isBlank()) return@setPositiveButton
                runSave {
                    HabitBankRepository.addCoursePack(
                        name, totalSessions, singlePrice, expireDays
                    )
                }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * Stacks the given fields vertically at full width with a small bottom margin each, and
     * applies the same padding the consume dialog uses.
     */
    private fun dialogContainer(vararg fields: View): LinearLayout {
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = resources.getDimensionPixelSize(R.dimen.spacing_lg)
            setPadding(pad, pad / 2, pad, 0)
            fields.forEach { field ->
                addView(field, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = resources.getDimensionPixelSize(R.dimen.spacing_sm) })
            }
        }
    }

    /**
     * Shows the spinner before launching and hides it in finally, so it also clears when the block
     * throws or the lifecycle scope is cancelled. With overlapping saves, the first one to finish
     * hides the spinner while the others still run.
     */
    private fun runSave(block: suspend () -> Unit) {
        progressSyncing.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                block()
            } finally {
                progressSyncing.visibility = View.GONE
            }
        }
    }

    /**
     * Holds a plain list that is replaced wholesale; there is no diffing, so every submit rebinds
     * all visible rows.
     */
    private class BankAdapter(
        private val onPrimary: (BankRow) -> Unit,
        private val onSecondary: (BankRow) -> Unit,
    ) : RecyclerView.Adapter<BankAdapter.VH>() {

        private val items = mutableListOf<BankRow>()

        fun submit(newItems: List<BankRow>) {
            items.clear()
            items.addAll(newItems)
            // A full data-set change is needed because submit swaps the entire list, including
            // rows whose type changed at the same position.
            notifyDataSetChanged()
        }

        /**
         * The holder is shared by every row kind, so each bind branch must set the visibility of
         * progress, primary and secondary itself, or a recycled view keeps the previous row's
         * state.
         */
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tv_row_title)
            val sub: TextView = v.findViewById(R.id.tv_row_sub)
            val badge: TextView = v.findViewById(R.id.tv_row_badge)
            val progress: ProgressBar = v.findViewById(R.id.progress_row)
            val secondary: TextView = v.findViewById(R.id.btn_row_secondary)
            val primary: TextView = v.findViewById(R.id.btn_row_primary)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_habit_row, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val row = items[position]
            val ctx = holder.itemView.context

            when (row) {
                is BankRow.TaskRow -> {
                    val t = row.task
                    holder.title.text = t.title
                    holder.sub.text = "${t.category} · 今日 ${row.todayDone}/${t.dailyLimit} 次"
                    holder.badge.text = "+${t.starsPerCheck}★"
                    holder.badge.setTextColor(ContextCompat.getColor(ctx, R.color.brand_primary))
                    holder.progress.visibility = View.VISIBLE
                    holder.progress.max = t.dailyLimit
                    // The bar is capped at the limit: 5 check-ins against a limit of 3 draws a
                    // full bar and shows the "full today" label.
                    holder.progress.progress = row.todayDone.coerceAtMost(t.dailyLimit)
                    holder.primary.visibility = View.VISIBLE
                    holder.primary.text = if (row.todayDone >= t.dailyLimit) {
                        "今日已满"
                    } else {
                        "打卡 +${t.starsPerCheck}★"
                    }
                    holder.secondary.visibility = if (t.isPreset) View.GONE else View.VISIBLE
                    holder.secondary.text = "删除"
                }
                is BankRow.WishRow -> {
                    val w = row.wish
                    // Compares the balance captured when render ran; with balance 10 and cost 15
                    // the bar shows 10/15 and the button reads "short 5★".
                    val canRedeem = row.balance >= w.costStars
                    holder.title.text = w.title
                    holder.sub.text = "已兑换 ${w.redeemedCount} 次"
                    holder.badge.text = "需 ${w.costStars}★"
                    holder.badge.setTextColor(
                        ContextCompat.getColor(ctx, if (canRedeem) R.color.success else R.color.warning)
                    )
                    holder.progress.visibility = View.VISIBLE
                    holder.progress.max = w.costStars
                    // With balance 20 and cost 15 the bar stops at 15, i.e. full.
                    holder.progress.progress = row.balance.coerceAtMost(w.costStars)
                    holder.primary.visibility = View.VISIBLE
                    holder.primary.text = if (canRedeem) "立即兑换" else "还差 ${w.costStars - row.balance}★"
                    holder.secondary.visibility = View.GONE
                }
                is BankRow.CourseRow -> {
                    val p = row.pack
                    // Whole days until expiry, truncated toward zero: 1.5 days gives 1, and half a
                    // day past expiry also gives 0. The text below clamps negatives to 0, but the
                    // colour check uses the raw value.
                    val daysLeft = ((p.expireMillis - System.currentTimeMillis()) / DateUtils.DAY_MS).toInt()
                    holder.title.text = p.courseName
                    holder.sub.text = "已核销 ${p.usedSessions}/${p.totalSessions} 节 · 约 ¥${p.singlePrice.toInt()}/节 · 有效期剩 ${daysLeft.coerceAtLeast(0)} 天"
                    holder.badge.text = "剩 ${p.remainingSessions} 节"
                    holder.badge.setTextColor(
                        ContextCompat.getColor(
                            ctx,
                            if (p.remainingSessions <= 5 || daysLeft <= 30) R.color.error else R.color.success
                        )
                    )
                    holder.progress.visibility = View.VISIBLE
                    holder.progress.max = p.totalSessions
                    // The bar shows remaining sessions, so it empties as sessions are used, unlike
                    // the "used" count in the subtitle.
                    holder.progress.progress = p.remainingSessions
                    holder.primary.visibility = View.VISIBLE
                    holder.primary.text = if (p.remainingSessions > 0) "核销 1 节" else "已用完"
                    holder.secondary.visibility = View.VISIBLE
                    holder.secondary.text = "课消流水(${p.logs.size})"
                }
                is BankRow.LedgerRow -> {
                    val e = row.entry
                    holder.title.text = e.title
                    holder.sub.text = DateUtils.dateTimeText(e.timestamp)
                    // The sign comes from isEarn, not from deltaStars, so the stored value is
                    // printed after the chosen sign.
                    holder.badge.text = if (e.isEarn) "+${e.deltaStars}★" else "-${e.deltaStars}★"
                    holder.badge.setTextColor(
                        ContextCompat.getColor(ctx, if (e.isEarn) R.color.success else R.color.error)
                    )
                    // Ledger rows have no actions; the listeners below are still set, but the
                    // views are hidden and handlePrimary ignores this row type.
                    holder.progress.visibility = View.GONE
                    holder.primary.visibility = View.GONE
                    holder.secondary.visibility = View.GONE
                }
            }

            // Listeners are reassigned on every bind so they capture this position's row and not
            // one from an earlier recycle.
            holder.primary.setOnClickListener { onPrimary(row) }
            holder.secondary.setOnClickListener { onSecondary(row) }
        }
    }

    companion object {
        private const val EXTRA_TAB = "extra_habit_tab"

        /**
         * The tab index uses BankTab order; onCreate clamps it into 0..2, so any value is accepted
         * here.
         */
        fun createIntent(context: Context, tabIndex: Int = 0): Intent {
            return Intent(context, HabitBankActivity::class.java)
                .putExtra(EXTRA_TAB, tabIndex)
        }
    }
}
