package com.gallevia.babyschedule.ui.special

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.gallevia.babyschedule.data.model.SpecialType

class SpecialRecordEditActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, type: SpecialType): Intent =
            Intent(context, SpecialRecordEditActivity::class.java)
    }
}
