package com.gallevia.babyschedule.ui.tools

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class PiggyJarActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, PiggyJarActivity::class.java)
    }
}
