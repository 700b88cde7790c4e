/*
 * The record editor: a new feed saves with its amount for the current baby, a medicine record can
 * be filed as a vaccine, an existing record is changed in place, and a bad time is refused.
 */
package com.gallevia.babyschedule.ui.record

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.forgetLoadedData
import com.gallevia.babyschedule.ui.widget.FieldInputView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Each test creates one baby in setUp, and records saved by the editor are expected to carry that
 * baby's id.
 */
@RunWith(RobolectricTestRunner::class)
class RecordEditActivityTest {
    private lateinit var babyId: String

    @Before
    fun setUp() {
        forgetLoadedData()
        // The baby's id is kept in babyId to compare against the saved record.
        babyId = runBlocking { BabyRepository.addBaby("小米", System.currentTimeMillis()).getOrThrow() }.id
    }

    /**
     * A null recordId opens the editor for a new record titled "添加…". Passing an id opens the
     * stored record titled "编辑…".
     */
    private fun open(type: RecordType, recordId: String? = null) = Robolectric.buildActivity(
        RecordEditActivity::class.java,
        RecordEditActivity.createIntent(RuntimeEnvironment.getApplication(), type, recordId)
    ).setup().get()

    private fun RecordEditActivity.field(id: Int) = findViewById<FieldInputView>(id)

    private fun RecordEditActivity.typeFields() = findViewById<LinearLayout>(R.id.ll_type_fields)

    /**
     * A successful save finishes the activity, so waiting for isFinishing marks the save as done.
     * A refused save leaves it open, as the bad-time case checks.
     */
    private fun RecordEditActivity.saveAndWait() {
        findViewById<View>(R.id.btn_save).performClick()
        waitUntil { isFinishing }
    }

    @Test
    fun savesAFeedWithItsAmount() {
        // The default time is taken during launch, so both the minute text before and the one
        // after are accepted, in case a minute boundary passes in between.
        val before = System.currentTimeMillis()
        val editor = open(RecordType.FEED)
        assertEquals("添加喂养记录", editor.findViewById<TextView>(R.id.tv_title).text.toString())
        val times = listOf(before, System.currentTimeMillis()).map(DateUtils::dateTimeText)
        assertTrue(editor.field(R.id.field_time).getFieldValue() in times)
        editor.field(R.id.field_title).setFieldValue("夜奶")
        (editor.typeFields().getChildAt(0) as FieldInputView).setFieldValue("150")
        editor.saveAndWait()

        val saved = RecordRepository.records.value.single()
        // The category DIET comes from the FEED type without any choice on screen.
        assertEquals(listOf(RecordType.FEED, RecordCategory.DIET, babyId, "夜奶"), listOf(saved.type, saved.category, saved.babyId, saved.title))
        assertEquals(150f, saved.metric(BabyRecord.METRIC_AMOUNT))
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun vaccineFilingEditingAndBadTime() {
        val medicine = open(RecordType.MEDICINE)
        val categories = medicine.typeFields().getChildAt(0) as ViewGroup
        // For medicine the first type-specific field is a row of category options, and index 1 is
        // the vaccine.
        assertEquals(listOf("用药", "疫苗", "里程碑"), (0 until categories.childCount).map { (categories.getChildAt(it) as TextView).text.toString() })
        categories.getChildAt(1).performClick()
        medicine.field(R.id.field_title).setFieldValue("百白破")
        // The time entered in this format is read back unchanged through DateUtils.dateTimeText.
        medicine.field(R.id.field_time).setFieldValue("2024-05-01 08:30")
        medicine.saveAndWait()
        val vaccine = RecordRepository.records.value.single()
        assertEquals(RecordCategory.VACCINE, vaccine.category)
        assertEquals("2024-05-01 08:30", DateUtils.dateTimeText(vaccine.timestamp))

        val edit = open(RecordType.MEDICINE, vaccine.id)
        assertEquals("编辑用药记录", edit.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("百白破", edit.field(R.id.field_title).getFieldValue())
        edit.field(R.id.field_content).setFieldValue("第二针")
        edit.saveAndWait()
        // single() shows that editing changed the stored record in place, with the same id, rather
        // than adding a second one.
        val changed = RecordRepository.records.value.single()
        assertEquals(listOf(vaccine.id, "第二针", RecordCategory.VACCINE), listOf(changed.id, changed.content, changed.category))

        val bad = open(RecordType.SLEEP)
        // Text that is not in the time format is refused: a toast appears, the editor stays open
        // and no record is added.
        bad.field(R.id.field_time).setFieldValue("昨天晚上")
        bad.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("保存失败，请检查时间格式", ShadowToast.getTextOfLatestToast())
        assertFalse(bad.isFinishing)
        assertEquals(1, RecordRepository.records.value.size)
    }
}
