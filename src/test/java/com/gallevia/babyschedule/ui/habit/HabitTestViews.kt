/*
 * View helpers for the habit and piggy-jar screen tests: the latest dialog and its fields, the
 * texts under a view, a RecyclerView row laid out on demand.
 */
package com.gallevia.babyschedule.ui.habit

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.waitUntil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

/** Fills the dialog's fields in order and taps the given button. */
fun AlertDialog.submit(vararg values: String, button: Int = AlertDialog.BUTTON_POSITIVE) {
    values.forEachIndexed { i, value -> fieldViews()[i].setFieldValue(value) }
    getButton(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun AlertDialog.fieldViews(): List<FieldInputView> = window!!.decorView.descendants().filterIsInstance<FieldInputView>()

fun View.descendants(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).descendants() } else emptyList()

fun View.texts(): List<String> = descendants().filterIsInstance<TextView>().map { it.text.toString() }

fun View.clickText(text: String) = descendants().filterIsInstance<TextView>().first { it.text == text }.performClick()

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Waits until the condition holds, then runs what the main looper has queued. */
fun settle(condition: () -> Boolean) {
    waitUntil(condition = condition)
    shadowOf(Looper.getMainLooper()).idle()
}

fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 2400)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
