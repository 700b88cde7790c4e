/*
 * Adds or edits one care record of a given type: its time ("yyyy-MM-dd HH:mm", now for a new
 * record), title, content, the numbers the type carries (RecordType.metricLabels) and the
 * category it is filed under (the type's default, vaccine for medicine, or milestone). Save
 * writes it through RecordRepository for the current baby and closes the screen.
 */
package com.gallevia.babyschedule.ui.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.SystemBars
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

class RecordEditActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra keys. The type travels by its enum name, and the record id is absent (null)
         * when adding.
         */
        const val EXTRA_TYPE = "extra_record_type"
        const val EXTRA_RECORD_ID = "extra_record_id"

        fun createIntent(context: Context, type: RecordType, recordId: String? = null): Intent =
            Intent(context, RecordEditActivity::class.java)
                .putExtra(EXTRA_TYPE, type.name)
                .putExtra(EXTRA_RECORD_ID, recordId)
    }

    private lateinit var type: RecordType
    /** The record being edited; null when adding one. */
    private var editing: BabyRecord? = null
    /**
     * The category options in segment order, so the selected segment index picks the category
     * directly.
     */
    private lateinit var categories: List<RecordCategory>
    private lateinit var categoryControl: SegmentedControlView
    private lateinit var timeField: FieldInputView
    private lateinit var titleField: FieldInputView
    private lateinit var contentField: FieldInputView
    /**
     * Metric name to its input field. The linked map keeps the order of type.metricLabels, which
     * is also the order the fields are added to the screen.
     */
    private val metricFields = linkedMapOf<String, FieldInputView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_record_edit)
        SystemBars.applySystemBarInsets(findViewById(R.id.top_bar), horizontal = true)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }

        // A missing or unknown type name falls back to FEED.
        type = RecordType.entries.firstOrNull { it.name == intent.getStringExtra(EXTRA_TYPE) } ?: RecordType.FEED
        // Only a given id is looked up through RecordRepository.find. Without one, editing stays
        // null and the screen adds a new record.
        editing = intent.getStringExtra(EXTRA_RECORD_ID)?.let(RecordRepository::find)
        val record = editing
        findViewById<TextView>(R.id.tv_title).text = getString(
            if (record == null) R.string.record_edit_title_add else R.string.record_edit_title_edit,
            getString(type.labelRes)
        )

        // The text comes from DateUtils.dateTimeText, and save parses it back with "yyyy-MM-dd
        // HH:mm". The two formats must agree, or every save fails to parse.
        timeField = field(R.id.field_time, R.string.record_field_time, DateUtils.dateTimeText(record?.timestamp ?: System.currentTimeMillis()))
        titleField = field(R.id.field_title, R.string.record_field_title, record?.title.orEmpty())
        contentField = field(R.id.field_content, R.string.record_field_content, record?.content.orEmpty())

        val typeFields = findViewById<LinearLayout>(R.id.ll_type_fields)
        type.metricLabels.forEach { (name, labelRes) ->
            val input = FieldInputView(this).apply {
                setFieldLabel(getString(labelRes))
                editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // A whole value such as 3.0 shows as "3", while 3.5 stays "3.5".
                record?.metric(name)?.let { setFieldValue(it.toString().removeSuffix(".0")) }
            }
            typeFields.addView(input)
            metricFields[name] = input
        }
        // MEDICINE gets [default, VACCINE, MILESTONE]; every other type gets [default, MILESTONE].
        // listOfNotNull drops any entry that is null.
        categories = listOfNotNull(
            type.defaultCategory,
            RecordCategory.VACCINE.takeIf { type == RecordType.MEDICINE },
            RecordCategory.MILESTONE
        )
        categoryControl = SegmentedControlView(this).apply {
            setup(categories.map { getString(it.labelRes) })
            // indexOf gives -1 for a new record (null category) or a category not in the list, so
            // the selection falls back to 0, the type's default category.
            selectSegment(categories.indexOf(record?.category).coerceAtLeast(0))
        }
        typeFields.addView(categoryControl)

        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
    }

    /**
     * Sets the label and starting text of one field that is already in the layout.
     */
    private fun field(id: Int, labelRes: Int, value: String): FieldInputView =
        findViewById<FieldInputView>(id).apply {
            setFieldLabel(getString(labelRes))
            setFieldValue(value)
        }

    private fun save() {
        // A fixed locale keeps the parse independent of the device locale. Text that fails to
        // parse throws inside runCatching and becomes null.
        val time = runCatching {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(timeField.getFieldValue())!!.time
        }.getOrNull()
        if (time == null) {
            Toast.makeText(this, R.string.record_save_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // When editing, copy keeps the record's id and other fields. A new record starts from an
        // empty id and the current baby. Either way, category, time, title, content and metrics
        // are taken from the form.
        val record = (editing ?: BabyRecord("", BabyRepository.currentId(), type, type.defaultCategory, time)).copy(
            category = categories[categoryControl.selectedIndex],
            timestamp = time,
            title = titleField.getFieldValue(),
            content = contentField.getFieldValue(),
            metrics = metricFields.mapNotNull { (name, input) -> input.getFieldValue().toFloatOrNull()?.let { name to it } }.toMap()
        )
        // The screen finishes only on success. On failure it stays open with its input, so the
        // user can retry.
        lifecycleScope.launch {
            RecordRepository.save(record)
                .onSuccess {
                    Toast.makeText(this@RecordEditActivity, R.string.record_saved, Toast.LENGTH_SHORT).show()
                    finish()
                }
                .onFailure {
                    Toast.makeText(this@RecordEditActivity, R.string.record_save_failed, Toast.LENGTH_SHORT).show()
                }
        }
    }
}
