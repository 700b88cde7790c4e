/*
 * The records tab hosted in a plain activity: segments, day groups, search, the compare banner,
 * the add button and the row actions (edit, favourite, delete) on records entered beforehand.
 */
package com.gallevia.babyschedule.ui.record

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.forgetLoadedData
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
import org.robolectric.shadows.ShadowToast

/**
 * Five records go in before the fragment starts, and each test reads the list through laid-out row
 * views.
 */
@RunWith(RobolectricTestRunner::class)
class RecordsFragmentTest {
    private val now = System.currentTimeMillis()
    /**
     * One day in milliseconds, used to put records on yesterday.
     */
    private val day = 86_400_000L
    private lateinit var activity: AppCompatActivity
    private lateinit var root: View

    @Before
    fun setUp() {
        forgetLoadedData()
        val baby = runBlocking { BabyRepository.addBaby("小米", now - 200 * day).getOrThrow() }
        // Three records are today (feeds of 120 and 90, and a sleep) and two are yesterday (a 200
        // feed and a vaccine). The metric key is written out as the string "amount".
        listOf(
            BabyRecord("", baby.id, RecordType.FEED, RecordCategory.DIET, now - 2_000, "早奶", metrics = mapOf("amount" to 120f)),
            BabyRecord("", baby.id, RecordType.FEED, RecordCategory.DIET, now - 1_000, "午奶", metrics = mapOf("amount" to 90f)),
            BabyRecord("", baby.id, RecordType.FEED, RecordCategory.DIET, now - day, "昨奶", metrics = mapOf("amount" to 200f)),
            BabyRecord("", baby.id, RecordType.SLEEP, RecordCategory.SLEEP, now - 3_000, "午睡"),
            BabyRecord("", baby.id, RecordType.MEDICINE, RecordCategory.VACCINE, now - day, "乙肝疫苗")
        ).forEach { runBlocking { RecordRepository.save(it).getOrThrow() } }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_BabySchedule)
        activity = controller.setup().get()
        // commitNow attaches the fragment synchronously before root is looked up.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, RecordsFragment()).commitNow()
        root = activity.findViewById(android.R.id.content)
        waitUntil { true }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The list's row views, laid out; empty while the list is hidden. */
    private fun shown(): List<View> {
        val list = root.findViewById<RecyclerView>(R.id.rv_records)
        // A large exact size lets every row attach at once. isShown is false while the list is
        // hidden behind the empty state, so the result is then empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return if (list.isShown) (0 until list.childCount).map { list.getChildAt(it) } else emptyList()
    }

    /** "day|count" for a header, the title for a record. */
    private fun rows() = shown().map { row ->
        row.findViewById<TextView>(R.id.tv_date_title)?.let { "${it.text}|${row.text(R.id.tv_date_count)}" } ?: row.text(R.id.tv_record_title)
    }

    /**
     * The match uses startsWith because a favourited title gains the suffix " ★".
     */
    private fun rowView(title: String) = shown().first { it.findViewById<TextView>(R.id.tv_record_title)?.text?.startsWith(title) == true }

    private fun segment(index: Int) {
        root.findViewById<ViewGroup>(R.id.segment_care).getChildAt(index).performClick()
        waitUntil { true }
    }

    private fun latestDialog(): Dialog {
        // Dialogs can appear after asynchronous work, so this waits until the latest one is
        // showing before returning it.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Long-presses the record's row, picks the chooser's item and gives back its label. */
    private fun chooseAction(title: String, which: Int): Any {
        rowView(title).performLongClick()
        val chooser = latestDialog() as AlertDialog
        chooser.listView.performItemClick(null, which, which.toLong())
        return chooser.listView.adapter.getItem(which)
    }

    @Test
    fun segmentsSearchAndCompareBanner() {
        // Segment 0 shows feeds only: today has 午奶 (1 s ago) before 早奶 (2 s ago), and yesterday
        // has one. The banner counts all types, 3 today against 2 yesterday, and sums the feeds,
        // 120 + 90 = 210 against 200.
        assertEquals(listOf("今天|2 条", "午奶", "早奶", "昨天|1 条", "昨奶"), rows())
        assertEquals("今天 3 条 · 昨天 2 条\n喂奶 今天 210 ml · 昨天 200 ml", root.text(R.id.tv_care_compare))
        // Segment 1 keeps only today's sleep, segment 5 only yesterday's vaccine, and segment 3
        // matches nothing, which shows the empty state.
        segment(1)
        assertEquals(listOf("今天|1 条", "午睡"), rows())
        segment(5)
        assertEquals(listOf("昨天|1 条", "乙肝疫苗"), rows())
        segment(3)
        assertTrue(root.findViewById<View>(R.id.ll_empty).isShown)
        assertEquals("还没有这类记录，点“添加记录”写一条吧", root.text(R.id.tv_empty))

        segment(0)
        root.findViewById<View>(R.id.iv_search).performClick()
        val search = latestDialog() as AlertDialog
        (search.window!!.decorView.find { it is EditText } as EditText).setText("早")
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        assertTrue(root.findViewById<View>(R.id.ll_filter_bar).isShown)
        assertEquals("找到 1 条匹配记录", root.text(R.id.tv_filter_bar))
        assertEquals(listOf("今天|1 条", "早奶"), rows())
        root.findViewById<View>(R.id.tv_clear_filter).performClick()
        waitUntil { true }
        assertFalse(root.findViewById<View>(R.id.ll_filter_bar).isShown)
        // Clearing the filter brings back the two headers and three feeds.
        assertEquals(5, rows().size)

        root.findViewById<View>(R.id.fab_add).performClick()
        val sheet = latestDialog()
        (sheet.window!!.decorView.find { it is TextView && it.text == "睡眠" }!!.parent as View).performClick()
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(RecordEditActivity::class.java.name, started.component?.className)
        assertEquals("SLEEP", started.getStringExtra(RecordEditActivity.EXTRA_TYPE))
        // With segment 5 selected, the add button opens the editor for MEDICINE directly, without
        // the sheet.
        segment(5)
        root.findViewById<View>(R.id.fab_add).performClick()
        started = shadowOf(activity).nextStartedActivity
        assertEquals("MEDICINE", started.getStringExtra(RecordEditActivity.EXTRA_TYPE))
    }

    @Test
    fun rowActionsEditFavouriteAndDelete() {
        // The id is generated on save, so the record is found by its title.
        val early = RecordRepository.records.value.first { it.title == "早奶" }
        rowView("早奶").performClick()
        assertEquals(early.id, shadowOf(activity).nextStartedActivity.getStringExtra(RecordEditActivity.EXTRA_RECORD_ID))
        // Chooser items: 0 edits, 1 toggles favourite and 2 deletes after a confirmation.
        chooseAction("早奶", 0)
        assertEquals(early.id, shadowOf(activity).nextStartedActivity.getStringExtra(RecordEditActivity.EXTRA_RECORD_ID))

        chooseAction("早奶", 1)
        waitUntil { RecordRepository.find(early.id)?.favorite == true && ShadowToast.getTextOfLatestToast() == "已收藏" }
        assertTrue("早奶 ★" in rows())
        // Once the record is a favourite, the same item reads "取消收藏" and toggling again clears it.
        assertEquals("取消收藏", chooseAction("早奶", 1))
        waitUntil { RecordRepository.find(early.id)?.favorite == false && ShadowToast.getTextOfLatestToast() == "已取消收藏" }

        chooseAction("早奶", 2)
        val confirm = latestDialog() as AlertDialog
        assertEquals("确定删除这条喂养记录吗？", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { RecordRepository.find(early.id) == null && "早奶" !in rows() }
        // Deleting 早奶 leaves today with only 午奶, so the header count drops to 1.
        assertEquals(listOf("今天|1 条", "午奶", "昨天|1 条", "昨奶"), rows())
    }

    /**
     * Searches depth first and returns the first match, which may be the view itself; it returns
     * null when nothing matches.
     */
    private fun View.find(match: (View) -> Boolean): View? =
        if (match(this)) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(match) } }
}
