/*
 * Builds a menu screen of tool entries, where each entry is a SettingRowView with a title and a
 * description, and a click opens another activity. onCreate appends rows to ll_tools_group in the
 * order they should appear. Most rows go through addToolRow with string resources, while two are
 * built inline with literal text. The rows keep no state; a click just starts the target screen
 * from its intent.
 */
package com.gallevia.babyschedule.ui.tools

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.ui.habit.FocusRoutineActivity
import com.gallevia.babyschedule.ui.habit.HabitBankActivity
import com.gallevia.babyschedule.ui.special.SpecialListActivity
import com.gallevia.babyschedule.ui.widget.SettingRowView
import com.gallevia.babyschedule.util.SystemBars

class ToolsHubActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_tools_hub)
        SystemBars.applySystemBarInsets(findViewById<View>(R.id.top_bar), bottom = false, horizontal = true)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val group = findViewById<LinearLayout>(R.id.ll_tools_group)

        addToolRow(
            group,
            R.string.tools_habit_title,
            R.string.tools_habit_desc
        ) {
            // Opens the same screen as the next row; only the integer argument differs, 0 here and
            // 2 below.
            startActivity(HabitBankActivity.createIntent(this, 0))
        }
        addToolRow(
            group,
            R.string.tools_course_title,
            R.string.tools_course_desc
        ) {
            startActivity(HabitBankActivity.createIntent(this, 2))
        }
        // Inside apply, this refers to the row view, so the click handler uses
        // this@ToolsHubActivity to pass the activity as the context.
        val piggyJar = SettingRowView(this).apply {
            bind(
                "四罐压岁钱梦想分账",
                "按自定义比例拆账 · 目标存钱罐进度与收支记录"
            )
            setOnClickListener {
                startActivity(PiggyJarActivity.createIntent(this@ToolsHubActivity))
            }
        }
        group.addView(piggyJar)
        val focusRoutine = SettingRowView(this).apply {
            bind(
                "专注习惯计时 · 21天矩阵",
                "倒计时完成自动发放好习惯星星并点亮打卡方阵"
            )
            setOnClickListener {
                startActivity(FocusRoutineActivity.createIntent(this@ToolsHubActivity))
            }
        }
        group.addView(focusRoutine)

        addToolRow(
            group,
            R.string.tools_score_title,
            R.string.tools_score_desc
        ) {
            // The three special-list rows open one activity and differ only by the SpecialType
            // they pass.
            startActivity(SpecialListActivity.createIntent(this, SpecialType.SCORE))
        }
        addToolRow(
            group,
            R.string.tools_pocket_title,
            R.string.tools_pocket_desc
        ) {
            startActivity(SpecialListActivity.createIntent(this, SpecialType.PIGGY))
        }
        addToolRow(
            group,
            R.string.tools_prepaid_title,
            R.string.tools_prepaid_desc
        ) {
            startActivity(SpecialListActivity.createIntent(this, SpecialType.PREPAID))
        }
    }

    private fun addToolRow(
        group: LinearLayout,
        titleRes: Int,
        descRes: Int,
        onClick: () -> Unit
    ) {
        // Resolves both string resources when the row is built and adds it to the end of group, so
        // the order of calls sets the order on screen.
        val row = SettingRowView(this)
        row.bind(getString(titleRes), getString(descRes))
        row.setOnClickListener { onClick() }
        group.addView(row)
    }
}
