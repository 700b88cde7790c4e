/*
 * The special ledgers through their screens: records added in the editor, changed in the detail
 * screen and deleted there show in the list, its three stats and its ratio bar; an empty required
 * field is refused with its message and nothing is stored.
 */
package com.gallevia.babyschedule.ui.special

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.data.repository.SpecialRecordRepository
import com.gallevia.babyschedule.forgetLoadedData
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Each test drives the real activities under Robolectric. A click that starts another screen only
 * records the intent on the shadow of the calling activity, so the tests read that intent and
 * build the next activity from it themselves.
 */
@RunWith(RobolectricTestRunner::class)
class SpecialLedgerTest {

    /**
     * Runs before every test. The tests need to start from empty ledgers, which the first
     * assertShows with zero rows checks.
     */
    @Before
    fun setUp() = forgetLoadedData()

    /**
     * setup() takes the list through create, start and resume, so it is showing before any click.
     */
    private fun openList(type: SpecialType): SpecialListActivity =
        Robolectric.buildActivity(SpecialListActivity::class.java, SpecialListActivity.createIntent(
            RuntimeEnvironment.getApplication(), type)).setup().get()

    /**
     * Builds whatever intent a click has recorded, such as the editor or detail intent taken from
     * nextStartedActivity.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** Types into the editor's fields by label; "支出"/"收入" picks the direction. */
    private fun fill(editor: Activity, vararg values: Pair<Int, String>) {
        // Only the direct children of this group are searched, so every field that fill sets has
        // to sit directly inside it.
        val group = editor.findViewById<LinearLayout>(R.id.ll_type_fields)
        values.forEach { (label, value) ->
            if (label == R.string.special_field_direction) {
                // The direction is the first segmented control in the group. Its child whose text
                // equals the value gets the click, and first throws if no child matches.
                val segment = group.children.filterIsInstance<SegmentedControlView>().first()
                segment.children.first { (it as TextView).text == value }.performClick()
            } else {
                // Every other field is found by comparing its label with the string resource, and
                // the first match gets the value.
                group.children.filterIsInstance<FieldInputView>()
                    .first { it.findViewById<TextView>(R.id.tv_field_label).text == editor.getString(label) }
                    .setFieldValue(value)
            }
        }
    }

    private fun saveAndClose(editor: Activity) {
        editor.findViewById<View>(R.id.btn_save).performClick()
        // The test blocks until the screen finishes itself, which it takes as the sign that the
        // save went through. The list checks that follow still wait on their own.
        waitUntil { editor.isFinishing }
    }

    private fun add(list: SpecialListActivity, vararg values: Pair<Int, String>) {
        list.findViewById<View>(R.id.fab_add).performClick()
        // The FAB's intent is built into a real editor, so the type it carries comes from the
        // list.
        val editor = open(SpecialRecordEditActivity::class.java, shadowOf(list).nextStartedActivity)
        fill(editor, *values)
        saveAndClose(editor)
    }

    /** Taps the list row with that title and opens the detail screen it asks for. */
    private fun openRow(list: SpecialListActivity, title: String): SpecialRecordDetailActivity {
        // Rows are only bound once the list is measured and laid out. Without these two calls
        // rv.children would be empty and no row could be clicked.
        val rv = list.findViewById<RecyclerView>(R.id.rv_records)
        // A measure spec of 0 is UNSPECIFIED.
        rv.measure(0, 0)
        // 3000 pixels of height leaves room for every row these tests add to be laid out at once.
        rv.layout(0, 0, 1000, 3000)
        // Matches on the title view. first throws if no bound row shows that title.
        rv.children.first { it.findViewById<TextView>(R.id.tv_special_title).text == title }.performClick()
        return open(SpecialRecordDetailActivity::class.java, shadowOf(list).nextStartedActivity)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun assertShows(list: SpecialListActivity, rows: Int, stats: List<String>, ratio: Int, ratioText: String) {
        // The row count and the first stat can update apart from each other, so the test waits for
        // both before it reads the other values once.
        waitUntil { list.findViewById<RecyclerView>(R.id.rv_records).adapter!!.itemCount == rows && text(list, R.id.tv_stat_value_1) == stats[0] }
        assertEquals(stats, listOf(R.id.tv_stat_value_1, R.id.tv_stat_value_2, R.id.tv_stat_value_3).map { text(list, it) })
        assertEquals(ratio, list.findViewById<ProgressBar>(R.id.progress_special_ratio).progress)
        assertEquals(ratioText, text(list, R.id.tv_ratio_label))
        // The empty view must be visible exactly when there are no rows.
        assertEquals(rows == 0, list.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE)
    }

    @Test
    fun scoresFollowAddEditAndDelete() {
        val list = openList(SpecialType.SCORE)
        // With no records every stat reads zero and the bar is at 0.
        assertShows(list, 0, listOf("0.0%", "0", "0"), 0, "平均得分率 0%")
        // This record is given no full score, and the comment below counts it out of 100.
        add(list, R.string.special_field_exam_name to "期中考试", R.string.special_field_subject to "数学",
            R.string.special_field_score to "90")
        add(list, R.string.special_field_exam_name to "单元测验", R.string.special_field_score to "60",
            R.string.special_field_full_score to "80")
        // (90/100 + 60/80) / 2
        assertShows(list, 2, listOf("82.5%", "90", "2"), 82, "平均得分率 82%")

        val detail = openRow(list, "单元测验")
        // Changing 60 to 68 out of 80 gives 0.85, and (0.9 + 0.85) / 2 = 0.875, shown as 87.5%
        // with a bar at 87.
        fill(detail, R.string.special_field_score to "68")
        saveAndClose(detail)
        assertShows(list, 2, listOf("87.5%", "90", "2"), 87, "平均得分率 87%")

        val toDelete = openRow(list, "期中考试")
        toDelete.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { toDelete.isFinishing }
        // With only 68/80 left, the average is 85.0%, the best score is 68 and the count is 1.
        assertShows(list, 1, listOf("85.0%", "68", "1"), 85, "平均得分率 85%")
        // Checks the stored data too, not only the screen.
        assertEquals(listOf("单元测验"), SpecialRecordRepository.list(SpecialType.SCORE).map { it.examName })
    }

    @Test
    fun pocketMoneyAndPrepaidStatsAndRatio() {
        val piggy = openList(SpecialType.PIGGY)
        // No direction is given here, and the stats count this 200 as income.
        add(piggy, R.string.special_field_amount to "200", R.string.special_field_category to "压岁钱")
        add(piggy, R.string.special_field_amount to "50", R.string.special_field_direction to "支出",
            R.string.special_field_category to "零食")
        // Income 200, expense 50, balance 150, and 50 / 200 gives 25%.
        assertShows(piggy, 2, listOf("¥200.00", "¥50.00", "¥150.00"), 25, "支出占收入 25%")
        // The detail screen starts from the stored direction; switching it moves the amount over.
        val detail = openRow(piggy, "零食")
        // Index 1 is the expense segment, loaded from the stored record.
        assertEquals(1, detail.findViewById<LinearLayout>(R.id.ll_type_fields).children.filterIsInstance<SegmentedControlView>().first().selectedIndex)
        fill(detail, R.string.special_field_direction to "收入")
        saveAndClose(detail)
        // Moving the 50 to income gives 250 income, 0 expense, and a ratio of 0%.
        assertShows(piggy, 2, listOf("¥250.00", "¥0.00", "¥250.00"), 0, "支出占收入 0%")
        // Expense over income beyond 100% fills the bar; the balance goes negative.
        add(piggy, R.string.special_field_amount to "300", R.string.special_field_direction to "支出")
        // 300 / 250 is 120%, but the bar and its label stop at 100. The balance of 250 − 300 is
        // shown as ¥-50.00.
        assertShows(piggy, 3, listOf("¥250.00", "¥300.00", "¥-50.00"), 100, "支出占收入 100%")

        val prepaid = openList(SpecialType.PREPAID)
        add(prepaid, R.string.special_field_project_name to "游泳课", R.string.special_field_total_amount to "100",
            R.string.special_field_used_amount to "30")
        add(prepaid, R.string.special_field_project_name to "绘画课", R.string.special_field_total_amount to "50")
        // Totals are 100 + 50 = 150, the used amount is 30, and 120 is left. 30 / 150 gives 20%.
        assertShows(prepaid, 2, listOf("¥150.00", "¥30.00", "¥120.00"), 20, "已使用 20%")
    }

    @Test
    fun emptyRequiredFieldIsRefusedAndNothingSaved() {
        // Each case leaves out one required field and names the error message expected for it.
        val cases = listOf(
            Triple(SpecialType.SCORE, listOf(R.string.special_field_score to "90"), R.string.special_error_exam_name_required),
            Triple(SpecialType.SCORE, listOf(R.string.special_field_exam_name to "期末"), R.string.special_error_score_required),
            Triple(SpecialType.PIGGY, listOf(R.string.special_field_category to "零花钱"), R.string.special_error_amount_required),
            Triple(SpecialType.PREPAID, listOf(R.string.special_field_total_amount to "100"), R.string.special_error_project_name_required),
            Triple(SpecialType.PREPAID, listOf(R.string.special_field_project_name to "钢琴课"), R.string.special_error_total_required)
        )
        // The editors are opened straight from createIntent, with no list behind them.
        val editors = cases.map { (type, values, error) ->
            val editor = open(SpecialRecordEditActivity::class.java, SpecialRecordEditActivity.createIntent(
                RuntimeEnvironment.getApplication(), type))
            fill(editor, *values.toTypedArray())
            editor.findViewById<View>(R.id.btn_save).performClick()
            // The toast is read right after the click, so the refusal has to be shown at once.
            assertEquals(editor.getString(error), ShadowToast.getTextOfLatestToast())
            editor
        }
        // Longer than a write takes: a save started anyway would have finished by now.
        Thread.sleep(400)
        waitUntil { true }
        // A refused save must leave every editor open.
        editors.forEach { assertFalse(it.isFinishing) }
        // No ledger of any type may hold a record afterwards.
        SpecialType.values().forEach { assertTrue(SpecialRecordRepository.list(it).isEmpty()) }
    }
}
