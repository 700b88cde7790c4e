/*
 * A bottom sheet listing record types, each with its icon and label; tapping one closes the sheet
 * and hands the type to onPick.
 */
package com.gallevia.babyschedule.ui.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.RecordType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * show is the way in: types and onPick are plain fields, not fragment arguments, so a Sheet that
 * the system re-creates has neither, which is why onCreate then dismisses it.
 */
object RecordTypePickerSheet {
    fun show(fragmentManager: FragmentManager, types: List<RecordType>, onPick: (RecordType) -> Unit) {
        // The fields are set before show, because onViewCreated reads types when the view is
        // built.
        Sheet().apply {
            this.types = types
            this.onPick = onPick
        }.show(fragmentManager, "record_type_picker")
    }

    class Sheet : BottomSheetDialogFragment() {
        /**
         * Empty by default, so a sheet made without show lists nothing.
         */
        var types: List<RecordType> = emptyList()
        /**
         * A no-op by default, so a tap with no callback only closes the sheet.
         */
        var onPick: (RecordType) -> Unit = {}

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The types and the callback are not kept across a re-creation: close instead.
            if (savedInstanceState != null) dismiss()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.sheet_record_type_picker, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val list = view.findViewById<LinearLayout>(R.id.ll_content)
            val pad = resources.getDimensionPixelSize(R.dimen.spacing_md)
            val icon = resources.getDimensionPixelSize(R.dimen.tab_icon_size)
            // Adds one row per type in list order; duplicate types give duplicate rows.
            types.forEach { type ->
                list.addView(LinearLayout(requireContext()).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // Each row is at least row_min_height tall with only side padding; gravity
                    // centers the icon and label vertically.
                    minimumHeight = resources.getDimensionPixelSize(R.dimen.row_min_height)
                    setPadding(pad, 0, pad, 0)
                    addView(ImageView(context).apply { setImageResource(type.iconRes) }, LinearLayout.LayoutParams(icon, icon))
                    addView(TextView(context).apply {
                        setTextAppearance(R.style.TextAppearance_BabySchedule_Body)
                        // getString here is the fragment's, resolving labelRes through its
                        // attached context.
                        text = getString(type.labelRes)
                        setPadding(pad, 0, 0, 0)
                    })
                    setOnClickListener {
                        // dismiss runs before onPick, so the callback runs with the sheet already
                        // closing.
                        dismiss()
                        onPick(type)
                    }
                })
            }
        }
    }
}
