/*
 * The mine tab on the main screen: the home ledger tile lands on the ledger,
 * the ledger cards open their lists and follow added entries, babies are added, signing in and
 * out switches between the guest's and the user's data; and RemoteWriter's order of writes.
 */
package com.gallevia.babyschedule

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.model.RecordType
import com.gallevia.babyschedule.data.model.SpecialRecord
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.data.remote.RemoteWriter
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.data.repository.RecordRepository
import com.gallevia.babyschedule.data.repository.SpecialRecordRepository
import com.gallevia.babyschedule.ui.login.AuthGuard
import com.gallevia.babyschedule.ui.login.LoginActivity
import com.gallevia.babyschedule.ui.main.MainActivity
import com.gallevia.babyschedule.ui.mine.MineFragment
import com.gallevia.babyschedule.ui.special.SpecialListActivity
import com.gallevia.babyschedule.ui.tools.ToolsHubActivity
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.util.UserPrefs
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    /**
     * Keeps the launched MainActivity for the whole test, so helpers can drive its lifecycle
     * (pause and resume) and reach the live instance through main.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * main is a getter, so every use reads the controller's current activity rather than one
     * captured when the test object was built.
     */
    private val main get() = controller.get()

    @Before
    fun setUp() {
        // Order matters here: the repositories must forget their loaded namespace before the
        // activity is launched, so its first load reads this test's fresh storage instead of a
        // namespace cached by an earlier test in the same JVM.
        forgetLoadedData()
        controller = launchMain()
    }

    /** Opens the mine tab and gives its view. */
    private fun openMine(): View {
        // Switches the bottom tab first and checks that the container now holds MineFragment, so a
        // wrong tab fails here rather than at a later findViewById.
        main.selectTab(R.id.tab_mine)
        assertEquals(MineFragment::class.java.name, shownTab(main))
        // Runs the main-thread work queued by the tab switch, so the fragment's views hold their
        // bound text before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails the test at once if fragment_container holds no fragment.
        return main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
    }

    /**
     * Gives the text as a String, so it compares equal to the String built by text(...) in
     * assertEquals.
     */
    private fun View.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    private fun resume() {
        // Pausing and then resuming runs the activity's resume path again. The tests call this
        // after writing to repositories behind the UI, so the mine tab reads counts and stats
        // again.
        controller.pause().resume()
    }

    /**
     * Presses the positive button of the most recent dialog, then idles the main looper so the
     * confirm handler's main-thread effects are in place for the next assertion; the cast throws
     * if the latest dialog is not an AlertDialog.
     */
    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeLedgerTileLandsOnTheLedger() {
        // Idling first lets the home tab finish its setup, so the tile exists and has its click
        // listener before it is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.tile_ledger).performClick()
        // Tapping the home ledger tile must switch the shown tab to MineFragment, not just start
        // scrolling.
        assertEquals(MineFragment::class.java.name, shownTab(main))
        val view = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        val ledgerTop = view.findViewById<View>(R.id.section_ledger).top
        // A positive top shows the ledger section is not at the start of the scroll content, so
        // the equality below proves the scroll view really moved to it rather than staying at 0.
        assertTrue(ledgerTop > 0)
        assertEquals(ledgerTop, view.findViewById<NestedScrollView>(R.id.scroll_mine).scrollY)
    }

    @Test
    fun ledgerCardsOpenTheirListsAndFollowEntries() {
        val view = openMine()
        // zip pairs the cards with SpecialType's declaration order: the first card with the first
        // value, and so on. zip stops at the shorter list, so only three clicks are checked.
        val cards = listOf(R.id.card_ledger_score, R.id.card_ledger_piggy, R.id.card_ledger_prepaid)
        for ((card, type) in cards.zip(SpecialType.values())) {
            view.findViewById<View>(card).performClick()
            // nextStartedActivity takes the intent off the started-activity queue, so each loop
            // pass reads the intent from its own click.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(SpecialListActivity::class.java.name, intent.component?.className)
            assertEquals(type.name, intent.getStringExtra(SpecialListActivity.EXTRA_TYPE))
        }
        // The first child of the tool group must open ToolsHubActivity.
        view.findViewById<ViewGroup>(R.id.ll_tool_group).getChildAt(0).performClick()
        assertEquals(ToolsHubActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        val now = System.currentTimeMillis()
        // The data written here is one score of 90, two piggy entries (50 income, 20 expense) and
        // one prepaid card with 1000 total and 250 used. It is saved straight through the
        // repositories while the tab is already shown.
        runBlocking {
            SpecialRecordRepository.save(SpecialRecord("", "", SpecialType.SCORE, now, score = 90f))
            SpecialRecordRepository.save(SpecialRecord("", "", SpecialType.PIGGY, now, amount = 50f, isIncome = true))
            SpecialRecordRepository.save(SpecialRecord("", "", SpecialType.PIGGY, now, amount = 20f, isIncome = false))
            SpecialRecordRepository.save(SpecialRecord("", "", SpecialType.PREPAID, now, totalAmount = 1000f, usedAmount = 250f))
        }
        // The writes above bypass the UI, so the tab only shows them after the resume path reads
        // the repositories again.
        resume()
        // One score record with value 90 gives the count 1 and the value 90.
        assertEquals(text(R.string.mine_ledger_score_stat, 1, 90), view.textOf(R.id.tv_ledger_score_stat))
        // Income counts as plus and expense as minus: 50 − 20 = 30.
        assertEquals(text(R.string.mine_ledger_piggy_stat, 30f), view.textOf(R.id.tv_ledger_piggy_stat))
        // The prepaid stat shows what is left on the card: 1000 − 250 = 750.
        assertEquals(text(R.string.mine_ledger_prepaid_stat, 750f), view.textOf(R.id.tv_ledger_prepaid_stat))
    }

    @Test
    fun addsBabiesAndRefusesBadInput() {
        val view = openMine()
        val group = view.findViewById<ViewGroup>(R.id.ll_baby_group)
        // Taps the last child of the baby group, which must open the add dialog. It fills the
        // first two FieldInputViews of the dialog's custom form in order (nickname, then birth
        // date) and confirms.
        fun add(nickname: String, birth: String) {
            group.getChildAt(group.childCount - 1).performClick()
            val form = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!
            val fields = (form.getChildAt(0) as ViewGroup).children.filterIsInstance<FieldInputView>().toList()
            fields[0].setFieldValue(nickname)
            fields[1].setFieldValue(birth)
            confirmLatestDialog()
        }
        // An empty nickname must be refused with the nickname error toast.
        add("", "2024-01-15")
        assertEquals(text(R.string.baby_profile_error_nickname), ShadowToast.getTextOfLatestToast())
        // 2024-02-30 does not exist, since February 2024 has 29 days, so the birth-date check must
        // refuse it even though the format is right.
        add("豆豆", "2024-02-30")
        assertEquals(text(R.string.baby_profile_error_birth), ShadowToast.getTextOfLatestToast())
        // The save finishes off the main thread, so the test polls. A count of exactly 1 also
        // proves the two refused attempts stored nothing.
        add("豆豆", "2024-01-15")
        waitUntil { BabyRepository.all().size == 1 }
        add("米粒", "2025-03-01")
        // A lambda, so each call reads the rows again. It assumes each child of the group is a
        // ViewGroup whose children are all TextViews; otherwise a cast throws.
        val rowTitles = { group.children.flatMap { (it as ViewGroup).children }.map { (it as TextView).text.toString() }.toList() }
        waitUntil { "米粒" in rowTitles() }
        // Babies must come back in the order they were added.
        assertEquals(listOf("豆豆", "米粒"), BabyRepository.all().map { it.nickname })
        assertTrue("豆豆" in rowTitles())
        // After the second baby is added, the days-with-baby text still names 豆豆.
        assertTrue(view.textOf(R.id.tv_days_with_baby).contains("豆豆"))
    }

    @Test
    fun signInAndOutSwitchesTheDataShown() {
        val view = openMine()
        runBlocking {
            // This record is saved while signed out, so it belongs to the guest's data.
            RecordRepository.save(BabyRecord("", "", RecordType.FEED, RecordCategory.DIET, System.currentTimeMillis(), title = "游客记录"))
        }
        resume()
        assertEquals(text(R.string.mine_record_total, 1), view.textOf(R.id.tv_record_total))
        assertEquals(text(R.string.mine_not_logged_in), view.textOf(R.id.tv_user_info))
        // While signed out, the logout row must not be visible.
        assertFalse(view.findViewById<View>(R.id.ll_logout).isShown)

        // While signed out, tapping the user-info row must start LoginActivity.
        view.findViewById<View>(R.id.ll_user_info).performClick()
        val loginIntent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component?.className)
        // The login screen is built from the exact intent the tap produced.
        val login = start(LoginActivity::class.java, loginIntent)
        val loginButton = login.findViewById<View>(R.id.btn_login)
        // With no phone number entered, the first tap only shows the phone hint.
        loginButton.performClick()
        assertEquals(text(R.string.login_phone_hint), ShadowToast.getTextOfLatestToast())
        login.findViewById<FieldInputView>(R.id.field_phone).setFieldValue("13800000000")
        // With a phone number but the privacy box unchecked, the tap is refused and the user stays
        // signed out.
        loginButton.performClick()
        assertEquals(text(R.string.login_privacy_required), ShadowToast.getTextOfLatestToast())
        assertFalse(UserPrefs.isLoggedIn())
        login.findViewById<CheckBox>(R.id.cb_privacy).isChecked = true
        // Only with both a phone number and the privacy box checked does the tap sign in and
        // finish the login screen.
        loginButton.performClick()
        assertTrue(UserPrefs.isLoggedIn())
        assertTrue(login.isFinishing)
        // The login screen's result code and intent, passed to AuthGuard.onLoginResult, must give
        // true.
        assertTrue(AuthGuard.onLoginResult(shadowOf(login).resultCode, shadowOf(login).resultIntent))

        // After resuming, the tab reads the signed-in user's data: the user's phone number and a
        // record count of 0, because the guest's record is not the user's.
        resume()
        assertEquals(text(R.string.mine_user_info, "13800000000"), view.textOf(R.id.tv_user_info))
        assertEquals(text(R.string.mine_record_total, 0), view.textOf(R.id.tv_record_total))

        view.findViewById<View>(R.id.ll_logout).performClick()
        // The count returns to 1 without any resume, so confirming logout must itself refresh the
        // tab with the guest's data.
        confirmLatestDialog()
        assertFalse(UserPrefs.isLoggedIn())
        assertEquals(text(R.string.mine_not_logged_in), view.textOf(R.id.tv_user_info))
        assertEquals(text(R.string.mine_record_total, 1), view.textOf(R.id.tv_record_total))
    }

    @Test
    fun remoteWriterRunsTheRemoteCallFirstWhenSignedIn() = runBlocking {
        val calls = mutableListOf<String>()
        val local: suspend () -> Unit = { calls += "local" }
        // While signed out, only applyLocal runs; the remote lambda is never called.
        RemoteWriter.write(remote = { calls += "remote"; Result.success(1) }, applyLocal = local)
        assertEquals(listOf("local"), calls)

        // Signing in directly through UserPrefs, with no login screen, is enough to make
        // RemoteWriter call the remote side.
        UserPrefs.signIn("user_1", "13800000000")
        calls.clear()
        RemoteWriter.write(remote = { calls += "remote"; Result.success(1) }, applyLocal = local)
        // When signed in, the remote call runs before the local change.
        assertEquals(listOf("remote", "local"), calls)

        calls.clear()
        // If the remote call fails, the local change is skipped and write returns the failure.
        val failed = RemoteWriter.write(remote = { calls += "remote"; Result.failure<Int>(IOException("offline")) }, applyLocal = local)
        assertEquals(listOf("remote"), calls)
        assertTrue(failed.isFailure)
    }
}

