package com.gallevia.babyschedule.ui.special

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class SpecialRecordDetailActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, recordId: String): Intent =
            Intent(context, SpecialRecordDetailActivity::class.java)
    }
}
