/*
 * Draws screens edge to edge and pads chosen views by the system-bar insets. Callers use either
 * SystemBars.enableEdgeToEdge(activity) and SystemBars.applySystemBarInsets(view, ...) or, inside
 * with(SystemBars), activity.enableEdgeToEdge() and view.applySystemBarInsets(...); the extension
 * forms hand on to the plain ones.
 */
package com.gallevia.babyschedule.util

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

object SystemBars {
    fun enableEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /**
     * Adds the status-bar height on top, the navigation-bar height at the bottom and the side
     * insets left and right, each only where asked (by default the top alone), to the padding the
     * view had from its layout.
     */
    fun applySystemBarInsets(view: View, top: Boolean = true, bottom: Boolean = false, horizontal: Boolean = false) {
        val left = view.paddingLeft
        val right = view.paddingRight
        val topPad = view.paddingTop
        val bottomPad = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                left + if (horizontal) bars.left else 0,
                topPad + if (top) bars.top else 0,
                right + if (horizontal) bars.right else 0,
                bottomPad + if (bottom) bars.bottom else 0
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    @JvmName("enableEdgeToEdgeExt")
    fun Activity.enableEdgeToEdge() = enableEdgeToEdge(this)

    @JvmName("applySystemBarInsetsExt")
    fun View.applySystemBarInsets(top: Boolean = true, bottom: Boolean = false, horizontal: Boolean = false) =
        applySystemBarInsets(this, top, bottom, horizontal)
}
