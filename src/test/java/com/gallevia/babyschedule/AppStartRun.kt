/*
 * The app-start runner, run with `mvn -q test -Dtest=AppStartRun`: launches SplashActivity as on a
 * first run, ticks the consent box and agrees, pages through onboarding, lets the countdown run
 * into MainActivity and prints what each screen shows; a second launch then skips consent and
 * onboarding, and skip opens the main screen at once. Each step is checked on the way. The other
 * tests here cover refusing, the consent links and the tabs; the helpers below serve MineTabTest
 * too.
 */
package com.gallevia.babyschedule

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import com.gallevia.babyschedule.ui.album.AlbumFragment
import com.gallevia.babyschedule.ui.growth.GrowthFragment
import com.gallevia.babyschedule.ui.home.HomeFragment
import com.gallevia.babyschedule.ui.main.MainActivity
import com.gallevia.babyschedule.ui.mine.MineFragment
import com.gallevia.babyschedule.ui.onboarding.OnboardingActivity
import com.gallevia.babyschedule.ui.record.RecordsFragment
import com.gallevia.babyschedule.ui.splash.SplashActivity
import com.gallevia.babyschedule.ui.webview.WebViewActivity
import com.gallevia.babyschedule.util.OnboardingPrefs
import com.gallevia.babyschedule.util.PrivacyPrefs
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Runs the real activities on the JVM; the tests idle the main looper to let posted work and timed
 * steps run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartRun {

    /**
     * forgetLoadedData runs before every test; the second launch in the first test relies instead
     * on the consent and onboarding flags set earlier in that same test.
     */
    @Before
    fun setUp() = forgetLoadedData()

    @Test
    fun firstLaunchGoesThroughConsentAndOnboardingToMain() {
        // The test expects the consent dialog to exist as soon as setup returns.
        val splash = start(SplashActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        printScreen("隐私弹窗", dialog.window!!.decorView)
        val agree = dialog.findViewById<TextView>(R.id.btn_agree)
        // The agree button must stay disabled until the box is ticked.
        assertFalse(agree.isEnabled)
        dialog.findViewById<TextView>(R.id.cb_agree).performClick()
        assertTrue(agree.isEnabled)
        agree.performClick()
        assertTrue(PrivacyPrefs.isAgreed())

        // Splash starts onboarding for a result; Robolectric does not launch the next activity
        // itself, so the intent is taken from the shadow and started by hand.
        val onboardingIntent = shadowOf(splash).nextStartedActivityForResult.intent
        val onboarding = start(OnboardingActivity::class.java, onboardingIntent)
        val next = onboarding.findViewById<TextView>(R.id.btn_onboard_next)
        // Each page is idled for a second before it is printed; after three clicks the button must
        // read onboarding_start, and onboarding must be marked completed with RESULT_OK.
        for (page in 1..3) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            printScreen("引导页 $page", onboarding.window.decorView)
            next.performClick()
        }
        assertEquals(text(R.string.onboarding_start), next.text.toString())
        assertTrue(OnboardingPrefs.isCompleted())
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)

        // The result is handed back to the splash by hand, and idling lets the splash react and
        // start its countdown.
        shadowOf(splash).receiveResult(onboardingIntent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        printScreen("倒计时", splash.window.decorView)
        val skip = splash.findViewById<TextView>(R.id.tv_skip)
        // The label is read at the start and after each of two seconds, so it must read 3, 2 and 1
        // in splash_skip_with_seconds.
        val labels = mutableListOf(skip.text.toString())
        repeat(2) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            labels += skip.text.toString()
        }
        assertEquals(listOf(3, 2, 1).map { text(R.string.splash_skip_with_seconds, it) }, labels)
        // One more second ends the countdown: the splash must have started MainActivity and be
        // finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val mainIntent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component?.className)
        assertTrue(splash.isFinishing)
        // MainActivity is launched with that intent only to print its first screen.
        printScreen("主页", launchMain(mainIntent).get().window.decorView)

        // Second launch: no dialog, no onboarding; skip opens the main screen without waiting.
        val second = start(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // Getting the same dialog object as before means this launch showed no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        second.findViewById<TextView>(R.id.tv_skip).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component?.className)
    }

    @Test
    fun refusingConsentOrOnboardingClosesTheApp() {
        // Disagreeing must close the splash and leave the consent flag unset.
        val refused = start(SplashActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_disagree).performClick()
        assertTrue(refused.isFinishing)
        assertFalse(PrivacyPrefs.isAgreed())

        val splash = start(SplashActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.cb_agree).performClick()
        dialog.findViewById<TextView>(R.id.btn_agree).performClick()
        val onboardingIntent = shadowOf(splash).nextStartedActivityForResult.intent
        val backedOut = start(OnboardingActivity::class.java, onboardingIntent)
        // Going back from onboarding must cancel without marking it completed, and handing
        // RESULT_CANCELED to the splash must then finish it.
        backedOut.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).resultCode)
        assertFalse(OnboardingPrefs.isCompleted())
        shadowOf(splash).receiveResult(onboardingIntent, Activity.RESULT_CANCELED, null)
        assertTrue(splash.isFinishing)

        // Reuses the same intent: skipping counts as finishing, with RESULT_OK and the completed
        // flag.
        val skipped = start(OnboardingActivity::class.java, onboardingIntent)
        skipped.findViewById<TextView>(R.id.tv_onboard_skip).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(skipped).resultCode)
        assertTrue(OnboardingPrefs.isCompleted())
    }

    @Test
    fun consentLinksOpenTheWebPageWithItsTitle() {
        val splash = start(SplashActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        // Each entry pairs a link's view id, the title the page must show and the path its URL
        // must end with.
        val links = listOf(
            Triple(R.id.tv_privacy_policy, R.string.privacy_policy_title, "/privacy"),
            Triple(R.id.tv_user_agreement, R.string.user_agreement_title, "/user")
        )
        for ((link, title, page) in links) {
            dialog.findViewById<TextView>(link).performClick()
            // The started intent is launched by hand to check the title and the URL the WebView
            // was asked to load.
            val web = start(WebViewActivity::class.java, shadowOf(splash).nextStartedActivity)
            assertEquals(text(title), web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith(page))
        }
        // A blank title must fall back to webview_default_title.
        WebViewActivity.start(splash, "https://example.org/", "")
        val untitled = start(WebViewActivity::class.java, shadowOf(splash).nextStartedActivity)
        assertEquals(text(R.string.webview_default_title), untitled.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun eachTabShowsItsScreen() {
        // The main screen must open on the home tab.
        val main = launchMain().get()
        assertEquals(HomeFragment::class.java.name, shownTab(main))
        // Home comes last, so the loop also checks returning to the first tab.
        val tabs = listOf(
            R.id.tab_record to RecordsFragment::class.java,
            R.id.tab_growth to GrowthFragment::class.java,
            R.id.tab_album to AlbumFragment::class.java,
            R.id.tab_mine to MineFragment::class.java,
            R.id.tab_home to HomeFragment::class.java
        )
        for ((tab, fragment) in tabs) {
            main.findViewById<TextView>(tab).performClick()
            assertEquals(fragment.name, shownTab(main))
            // The tapped tab's text must take the tab_selected color.
            assertEquals(main.getColor(R.color.tab_selected), main.findViewById<TextView>(tab).currentTextColor)
        }
    }
}

/**
 * setup drives the activity through create, start and resume before returning it.
 */
fun <T : Activity> start(activity: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(activity, intent).setup().get()

/**
 * Reads resource text from the test application, with format arguments, for comparing with what
 * the screens show.
 */
fun text(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

/** The texts a person sees: shown, non-blank TextViews that lie at least partly on screen. */
fun visibleTexts(view: View): List<String> = when {
    // A view hidden by itself or by a parent, or lying wholly off screen, adds nothing, and its
    // children are not visited.
    !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
    // A group gives its children's texts in child order.
    view is ViewGroup -> view.children.flatMap { visibleTexts(it) }.toList()
    // Buttons and check boxes are TextViews, so their labels count too; blank texts are skipped.
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/**
 * Only prints; the checks are the tests' assertions.
 */
fun printScreen(title: String, root: View) {
    println("== $title ==")
    visibleTexts(root).forEach { println("  $it") }
}

/**
 * Returns the controller, not the activity, so callers can drive its lifecycle further.
 */
fun launchMain(intent: Intent? = null): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup()

/** The fragment class the main screen shows, which must be resumed. */
fun shownTab(main: MainActivity): String {
    // Idling first lets the fragment change from a tab click run before the container is read.
    shadowOf(Looper.getMainLooper()).idle()
    // The !! fails the test when fragment_container holds no fragment.
    val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    assertTrue(fragment.isResumed)
    return fragment.javaClass.name
}
