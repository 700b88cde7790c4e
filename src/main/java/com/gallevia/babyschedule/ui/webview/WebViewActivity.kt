package com.gallevia.babyschedule.ui.webview

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity, url: String, title: String) {
            TODO("issue 6")
        }
    }
}
