/*
 * Piggy jar screen: deposits split by the ratios, withdrawals, new ratios and goals, entered on
 * the real activity and checked on screen, in PiggyJarRepository and after reopening.
 */
package com.gallevia.babyschedule.ui.tools

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.repository.PiggyJarRepository
import com.gallevia.babyschedule.forgetLoadedData
import com.gallevia.babyschedule.ui.habit.clickText
import com.gallevia.babyschedule.ui.habit.latestDialog
import com.gallevia.babyschedule.ui.habit.submit
import com.gallevia.babyschedule.ui.habit.texts
import com.gallevia.babyschedule.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Each test enters its amounts through the dialogs of the real screen, then checks the screen
 * texts and the repository snapshot.
 */
@RunWith(RobolectricTestRunner::class)
class PiggyJarActivityTest {

    /**
     * The controller is kept so that a test can pause, stop and destroy the screen and then launch
     * a new one.
     */
    private lateinit var controller: ActivityController<PiggyJarActivity>
    /**
     * These getters look everything up again on each access, so after launch() runs a second time
     * they read the new activity.
     */
    private val activity get() = controller.get()
    private val jars get() = activity.findViewById<LinearLayout>(R.id.ll_jars_container)
    private val ledgerRows get() = activity.findViewById<View>(R.id.ll_jar_ledger).texts()
    private val screen get() = activity.findViewById<View>(R.id.root_piggy_jar).texts()
    private val total get() = activity.findViewById<TextView>(R.id.tv_jar_total_summary).text.toString()

    @Before
    fun setUp() = forgetLoadedData()

    private fun launch() {
        controller = Robolectric.buildActivity(PiggyJarActivity::class.java).setup()
    }

    /**
     * Reads the second text of each of the four jar rows, which is the balance line.
     */
    private fun balanceLines() = (0 until 4).map { jars.getChildAt(it).texts()[1] }

    /** Fills and saves the open dialog, then waits until the screen shows the change. */
    private fun submitAndWait(vararg values: String) {
        // Records every text on the screen before submitting. The wait ends as soon as any text
        // differs, so a refused submit that changes nothing must not use this helper.
        val before = screen
        latestDialog().submit(*values)
        waitUntil { screen != before }
    }

    private fun deposit(amount: String, note: String = "") {
        // The deposit dialog takes the amount and then the note.
        activity.findViewById<View>(R.id.btn_deposit_split).performClick()
        submitAndWait(amount, note)
    }

    @Test
    fun depositSplitsByTheDefaultRatios() {
        launch()
        deposit("100", "压岁钱")
        // 100 splits 30/40/10/20 by default. Against the 200 goals this gives 15%, 20%, 5% and
        // 10%.
        assertEquals("四罐合计 ¥100.00", total)
        assertEquals(
            listOf(
                "余额 ¥30.00 / 目标 ¥200.00（15%）", "余额 ¥40.00 / 目标 ¥200.00（20%）",
                "余额 ¥10.00 / 目标 ¥200.00（5%）", "余额 ¥20.00 / 目标 ¥200.00（10%）"
            ),
            balanceLines()
        )
        assertEquals(listOf("30%", "40%", "10%", "20%"), activity.findViewById<View>(R.id.ll_ratio_bar).texts())
        deposit("10", "零花")
        val rows = ledgerRows
        // Each deposit adds one ledger row per jar, so two deposits give 8 rows. The newest rows
        // come first.
        assertEquals(8, rows.size)
        // Row 0 is the 30% share of the 10 deposit, ¥3.00. substringBeforeLast drops the text
        // after the last separator.
        assertEquals("梦想消费罐 +¥3.00 · 零花", rows[0].substringBeforeLast(" · "))
        // Row 7 is the 20% share of the first deposit, ¥20.00.
        assertEquals("知识投资罐 +¥20.00 · 压岁钱", rows[7].substringBeforeLast(" · "))
    }

    @Test
    fun smallDepositsAreRaisedAndOverdrawingIsRefused() {
        launch()
        deposit("0.5")
        // The 0.5 deposit is recorded as 0.30 + 0.40 + 0.10 + 0.20, which totals 1.00.
        assertEquals(listOf("梦想消费罐 +¥0.30", "长期储蓄罐 +¥0.40", "公益爱心罐 +¥0.10", "知识投资罐 +¥0.20"),
            ledgerRows.map { it.substringBefore(" · ") })
        // A deposit with an empty note is stored with this note instead.
        assertEquals("入账自动分流", PiggyJarRepository.snapshot.value.ledger.first().note)

        deposit("10")
        // 0.30 + 3.00 = 3.30. Against a goal of 200 that is 1.65%, shown as 1%.
        assertEquals("余额 ¥3.30 / 目标 ¥200.00（1%）", balanceLines()[0])
        jars.getChildAt(0).clickText("取出")
        // Taking out 5 from 3.30 is refused and the screen stays the same, so this uses submit
        // without waiting.
        latestDialog().submit("5", "买绘本")
        waitUntil { ShadowToast.getTextOfLatestToast() == "梦想消费罐 当前余额不足" }
        // The balance is stored in cents and is unchanged.
        assertEquals(330, PiggyJarRepository.snapshot.value.balancesCents["SPEND"])

        jars.getChildAt(0).clickText("取出")
        submitAndWait("3", "买绘本")
        // 330 − 300 = 30 cents.
        assertEquals(30, PiggyJarRepository.snapshot.value.balancesCents["SPEND"])
        assertEquals("梦想消费罐 -¥3.00 · 买绘本", ledgerRows[0].substringBeforeLast(" · "))
    }

    @Test
    fun twoDecimalAmountsKeepEveryCent() {
        launch()
        // 30% of 9.90 is 2.97, and the four shares add up to exactly 9.90.
        deposit("9.90")
        assertEquals("四罐合计 ¥9.90", total)
        jars.getChildAt(0).clickText("取出")
        submitAndWait("2.10", "")
        jars.getChildAt(0).clickText("改目标")
        submitAndWait("16.05")
        // 2.97 − 2.10 = 0.87, stored as 87 cents.
        assertEquals(87, PiggyJarRepository.snapshot.value.balancesCents["SPEND"])
        // A goal of 16.05 is stored as 1605 cents.
        assertEquals(1605, PiggyJarRepository.snapshot.value.goalsCents["SPEND"])
    }

    @Test
    fun ratiosAndGoalsStayAfterReopening() {
        launch()
        activity.findViewById<View>(R.id.btn_edit_ratios).performClick()
        // The four ratios are entered in jar order.
        submitAndWait("50", "50", "0", "0")
        // With the 50/50/0/0 ratios, 100 splits into 50 and 50.
        deposit("100")
        jars.getChildAt(1).clickText("改目标")
        submitAndWait("500")

        controller.pause().stop().destroy()
        // Clears what was loaded, so the new screen has to read everything from storage.
        forgetLoadedData()
        launch()
        val ratioParts = activity.findViewById<LinearLayout>(R.id.ll_ratio_bar)
        // Each part of the ratio bar is sized by its weight, which holds the ratio.
        assertEquals(listOf(50f, 50f, 0f, 0f), (0 until 4).map { (ratioParts.getChildAt(it).layoutParams as LinearLayout.LayoutParams).weight })
        assertEquals(
            listOf(
                "余额 ¥50.00 / 目标 ¥200.00（25%）", "余额 ¥50.00 / 目标 ¥500.00（10%）",
                "余额 ¥0.00 / 目标 ¥200.00（0%）", "余额 ¥0.00 / 目标 ¥200.00（0%）"
            ),
            balanceLines()
        )
        assertEquals("长期储蓄罐 · 分账 50%", jars.getChildAt(1).texts()[0])
        // Only two ledger rows exist, because the deposit adds none for the two jars at 0%.
        assertEquals(2, ledgerRows.size)
    }
}
