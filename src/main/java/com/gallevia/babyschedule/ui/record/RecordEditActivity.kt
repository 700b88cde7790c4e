package com.gallevia.babyschedule.ui.record

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.gallevia.babyschedule.data.model.RecordType

class RecordEditActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, type: RecordType, recordId: String? = null): Intent =
            Intent(context, RecordEditActivity::class.java)
    }
}
