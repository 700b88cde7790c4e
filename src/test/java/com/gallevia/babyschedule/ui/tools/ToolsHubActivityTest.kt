/*
 * Every row of the tools hub starts its screen with the right extras.
 */
package com.gallevia.babyschedule.ui.tools

import android.widget.LinearLayout
import androidx.core.view.children
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.ui.habit.FocusRoutineActivity
import com.gallevia.babyschedule.ui.habit.HabitBankActivity
import com.gallevia.babyschedule.ui.special.SpecialListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Clicks each row of the tools hub and compares the screens the rows start with what is expected.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsHubActivityTest {

    @Test
    fun everyRowOpensItsScreen() {
        val hub = Robolectric.buildActivity(ToolsHubActivity::class.java).setup().get()
        // The rows are clicked in order. nextStartedActivity hands back each recorded intent once,
        // so each click is paired with its own intent.
        val started = hub.findViewById<LinearLayout>(R.id.ll_tools_group).children.map { row ->
            row.performClick()
            val intent = shadowOf(hub).nextStartedActivity
            // Collects the values of all extras. A row that starts its screen without extras gives
            // an empty list.
            val extras = intent.extras?.let { bundle -> bundle.keySet().map { bundle.get(it) } }.orEmpty()
            intent.component!!.className to extras
        }.toList()
        // There are exactly seven rows in this order. The two habit bank rows differ only by their
        // int extra, and each special list row passes its type's name as a string.
        assertEquals(
            listOf(
                HabitBankActivity::class.java.name to listOf(0),
                HabitBankActivity::class.java.name to listOf(2),
                PiggyJarActivity::class.java.name to emptyList(),
                FocusRoutineActivity::class.java.name to emptyList(),
                SpecialListActivity::class.java.name to listOf("SCORE"),
                SpecialListActivity::class.java.name to listOf("PIGGY"),
                SpecialListActivity::class.java.name to listOf("PREPAID")
            ),
            started
        )
    }
}
