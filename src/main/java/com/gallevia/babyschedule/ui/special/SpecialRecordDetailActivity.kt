/*
 * Shows one special-ledger record in the editor's form, where it can be changed and saved, or
 * deleted after a confirmation; all of it is SpecialRecordEditActivity's, given the record id.
 */
package com.gallevia.babyschedule.ui.special

import android.content.Context
import android.content.Intent

class SpecialRecordDetailActivity : SpecialRecordEditActivity() {
    companion object {
        const val EXTRA_RECORD_ID = "extra_record_id"

        fun createIntent(context: Context, recordId: String): Intent =
            Intent(context, SpecialRecordDetailActivity::class.java)
                .putExtra(EXTRA_RECORD_ID, recordId)
    }

    override val recordId: String? get() = intent.getStringExtra(EXTRA_RECORD_ID).orEmpty()
}
