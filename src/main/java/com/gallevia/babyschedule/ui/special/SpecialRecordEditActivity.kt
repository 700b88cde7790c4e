/*
 * The form of one special-ledger record (layout activity_special_edit). Started with a type it adds
 * a record of that type; SpecialRecordDetailActivity, which extends it, opens an existing record
 * by id, fills the form from it and also offers delete. The type's own fields are built in code
 * into ll_type_fields; date and note are common to all types. Saving refuses an empty required
 * field with its error toast, otherwise writes through SpecialRecordRepository and closes.
 */
package com.gallevia.babyschedule.ui.special

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.SpecialRecord
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.SpecialRecordRepository
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.SystemBars
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Declared open so SpecialRecordDetailActivity can override recordId and reuse the whole form.
 */
open class SpecialRecordEditActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_TYPE = "extra_special_type"

        fun createIntent(context: Context, type: SpecialType): Intent =
            Intent(context, SpecialRecordEditActivity::class.java)
                .putExtra(EXTRA_TYPE, type.name)
    }

    /** The id of the record to edit; null when adding. */
    protected open val recordId: String? get() = null

    /**
     * Loaded once in onCreate. When it is non-null, the form edits that record and delete is
     * offered.
     */
    private var editing: SpecialRecord? = null
    private lateinit var type: SpecialType
    /**
     * Epoch milliseconds of the record date. It starts at now and is replaced by the edited
     * record's date or by pickDate.
     */
    private var date = System.currentTimeMillis()

    /** The type's text fields, by their label. */
    private val fields = mutableMapOf<Int, FieldInputView>()
    /**
     * Income/expense control, created only for PIGGY. It stays null for the other types.
     */
    private var direction: SegmentedControlView? = null
    private lateinit var dateField: FieldInputView
    private lateinit var noteField: FieldInputView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // recordId is the open property, so a subclass decides whether the form edits an existing
        // record.
        editing = recordId?.let { SpecialRecordRepository.find(it) }
        // A record that is gone (deleted meanwhile) leaves nothing to show.
        if (recordId != null && editing == null) {
            finish()
            return
        }
        // The type comes from the edited record first, then the intent's type name, then SCORE.
        type = editing?.type ?: SpecialType.fromName(intent.getStringExtra(EXTRA_TYPE)) ?: SpecialType.SCORE
        // An edited record keeps its own date. A new one keeps the current time set above.
        date = editing?.date ?: date

        // This runs only after the missing-record check, so a screen that finishes early never
        // inflates its layout.
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_special_edit)
        SystemBars.applySystemBarInsets(findViewById<View>(R.id.top_bar), horizontal = true)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text =
            getString(if (editing == null) R.string.special_edit_title_add else R.string.special_edit_title_edit) +
                " · " + getString(type.labelRes)

        // Must run before save can be used, because it fills the fields map that text() reads.
        bindTypeFields(findViewById(R.id.ll_type_fields))
        dateField = findViewById<FieldInputView>(R.id.field_date).apply {
            setFieldLabel(getString(R.string.special_field_date))
            setFieldValue(DateUtils.dateText(date))
            // Not focusable, so no keyboard opens. Tapping opens the date picker, which makes
            // pickDate the only way to change the date.
            editText.isFocusable = false
            editText.setOnClickListener { pickDate() }
        }
        noteField = findViewById<FieldInputView>(R.id.field_note).apply {
            setFieldLabel(getString(R.string.special_field_note))
            setFieldValue(editing?.note.orEmpty())
        }
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
        findViewById<View>(R.id.btn_delete).apply {
            // Delete is shown only when editing an existing record.
            isVisible = editing != null
            setOnClickListener { confirmDelete() }
        }
    }

    private fun bindTypeFields(group: LinearLayout) {
        val r = editing
        // Numbers of a new record start empty (a full score at 100), so a required one is not
        // taken as filled by the model's default 0.
        fun number(value: Float?) = value?.let { SpecialFormatter.score(it) }.orEmpty()
        when (type) {
            SpecialType.SCORE -> {
                addField(group, R.string.special_field_exam_name, r?.examName.orEmpty())
                addField(group, R.string.special_field_subject, r?.subject.orEmpty())
                addField(group, R.string.special_field_score, number(r?.score), true)
                // Prefilled with 100 for a new record.
                addField(group, R.string.special_field_full_score, number(r?.fullScore ?: 100f), true)
            }
            SpecialType.PIGGY -> {
                addField(group, R.string.special_field_amount, number(r?.amount), true)
                group.addView(TextView(this).apply {
                    setTextAppearance(R.style.TextAppearance_BabySchedule_Caption)
                    setText(R.string.special_field_direction)
                })
                direction = SegmentedControlView(this).apply {
                    setup(listOf(getString(R.string.special_direction_income), getString(R.string.special_direction_expense)))
                    // Segment 0 is income and 1 is expense. Only an explicit isIncome == false
                    // selects expense, so a new record starts as income.
                    selectSegment(if (r?.isIncome == false) 1 else 0, false)
                }
                group.addView(direction)
                addField(group, R.string.special_field_category, r?.category.orEmpty())
            }
            SpecialType.PREPAID -> {
                addField(group, R.string.special_field_project_name, r?.projectName.orEmpty())
                addField(group, R.string.special_field_total_amount, number(r?.totalAmount), true)
                addField(group, R.string.special_field_used_amount, number(r?.usedAmount), true)
            }
        }
    }

    /**
     * The label resource doubles as the key in fields, so one type must not reuse a label. A
     * decimal field gets a numeric keyboard that allows a decimal point.
     */
    private fun addField(group: LinearLayout, labelRes: Int, value: String, decimal: Boolean = false) {
        val field = FieldInputView(this).apply {
            setFieldLabel(getString(labelRes))
            setFieldValue(value)
            if (decimal) editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        group.addView(field)
        fields[labelRes] = field
    }

    private fun toast(res: Int) = Toast.makeText(this, res, Toast.LENGTH_SHORT).show()

    /**
     * getValue throws for a label that was never added, so this may only be called with labels
     * that bindTypeFields created for the current type.
     */
    private fun text(labelRes: Int): String = fields.getValue(labelRes).getFieldValue()

    private fun pickDate() {
        // The calendar starts at the current date. set(year, month, day) keeps the time of day,
        // and month is zero-based, as DatePickerDialog reports it.
        val cal = Calendar.getInstance().apply { timeInMillis = date }
        DatePickerDialog(this, { _, year, month, day ->
            date = cal.apply { set(year, month, day) }.timeInMillis
            dateField.setFieldValue(DateUtils.dateText(date))
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** The record the form describes, or null after showing the error of the first empty required field. */
    private fun formRecord(): SpecialRecord? {
        // An edited record keeps its id and other fields, while a new one starts from an empty id
        // and the current baby. Date and note come from the form in both cases.
        val base = (editing ?: SpecialRecord(id = "", babyId = BabyRepository.currentId(), type = type, date = date))
            .copy(date = date, note = noteField.getFieldValue())
        // Shows the error toast and returns null, which save treats as "stay on the form".
        fun fail(errorRes: Int): SpecialRecord? = null.also { toast(errorRes) }
        return when (type) {
            SpecialType.SCORE -> {
                val examName = text(R.string.special_field_exam_name)
                val score = text(R.string.special_field_score).toFloatOrNull()
                // Checks run in order, so only the first problem is reported. If both the exam
                // name and the score are empty, only the exam-name error shows.
                when {
                    examName.isEmpty() -> fail(R.string.special_error_exam_name_required)
                    score == null -> fail(R.string.special_error_score_required)
                    else -> base.copy(
                        examName = examName,
                        subject = text(R.string.special_field_subject),
                        score = score,
                        fullScore = text(R.string.special_field_full_score).toFloatOrNull() ?: 100f
                    )
                }
            }
            SpecialType.PIGGY -> {
                // A missing or non-numeric amount returns from formRecord at once with its error.
                val amount = text(R.string.special_field_amount).toFloatOrNull()
                    ?: return fail(R.string.special_error_amount_required)
                // Any selection other than segment 1, including a null control, counts as income.
                base.copy(amount = amount, isIncome = direction?.selectedIndex != 1, category = text(R.string.special_field_category))
            }
            // The project name and total are required. An empty or non-numeric used amount is
            // saved as 0.
            SpecialType.PREPAID -> {
                val projectName = text(R.string.special_field_project_name)
                val total = text(R.string.special_field_total_amount).toFloatOrNull()
                when {
                    projectName.isEmpty() -> fail(R.string.special_error_project_name_required)
                    total == null -> fail(R.string.special_error_total_required)
                    else -> base.copy(
                        projectName = projectName,
                        totalAmount = total,
                        usedAmount = text(R.string.special_field_used_amount).toFloatOrNull() ?: 0f
                    )
                }
            }
        }
    }

    private fun save() {
        // A null result means an error toast was already shown, so the form stays open.
        val record = formRecord() ?: return
        lifecycleScope.launch {
            SpecialRecordRepository.save(record)
                .onSuccess { toast(R.string.special_saved); finish() }
                .onFailure { toast(R.string.special_save_failed) }
        }
    }

    private fun confirmDelete() {
        // Only an existing record can be deleted; in add mode this does nothing.
        val id = editing?.id ?: return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.special_delete_confirm_title)
            .setMessage(R.string.special_delete_confirm_message)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_delete) { _, _ ->
                lifecycleScope.launch {
                    // Runs only after the positive button. The screen closes on success and stays
                    // open with a toast on failure.
                    SpecialRecordRepository.delete(id)
                        .onSuccess { toast(R.string.special_deleted); finish() }
                        .onFailure { toast(R.string.special_delete_failed) }
                }
            }
            .show()
    }
}
