/*
 * The application: initialises MMKV before any screen reads storage and keeps the application
 * context for helpers that format text outside a screen.
 */
package com.gallevia.babyschedule

import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV

class BabyScheduleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        MMKV.initialize(this)
    }

    companion object {
        lateinit var appContext: Context
            private set
    }
}
