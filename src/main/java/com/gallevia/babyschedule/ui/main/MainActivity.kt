package com.gallevia.babyschedule.ui.main

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    fun selectTab(tabId: Int, arg: String? = null) {
        TODO("issue 6")
    }
}
