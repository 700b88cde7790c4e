/*
 * Shows one web page (the agreements) in a WebView under a bar with its title; a blank title
 * reads webview_default_title.
 */
package com.gallevia.babyschedule.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gallevia.babyschedule.R

/**
 * Reads its URL and title only from the intent extras that start puts there, under private keys,
 * so it is meant to be opened through start.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // A missing title extra becomes "" through orEmpty, so it falls back to the default title
        // just as a blank one does; for example, start(a, url, "") shows webview_default_title.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        findViewById<TextView>(R.id.tv_title).text = title.ifBlank { getString(R.string.webview_default_title) }
        // A missing URL extra loads the empty string instead of failing on null.
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * The calling activity stays open underneath, since nothing here finishes it.
         */
        fun start(activity: Activity, url: String, title: String) {
            activity.startActivity(
                Intent(activity, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }
}
