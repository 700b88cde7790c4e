/*
 * Gates app launch: privacy consent comes first, then onboarding if it is not completed, then a
 * three-second countdown that opens the main screen. onCreate picks the first step from
 * PrivacyPrefs. Agreeing and a successful onboarding result both lead to startSplashCountdown,
 * while rejecting either one calls finishAffinity. The flags hasAgreed, countdownStarted and
 * hasNavigated make the countdown start once and the navigation happen once, whether a timer, a
 * skip tap or an activity result triggers it.
 */
package com.gallevia.babyschedule.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.config.AppConfig
import com.gallevia.babyschedule.ui.main.MainActivity
import com.gallevia.babyschedule.ui.onboarding.OnboardingActivity
import com.gallevia.babyschedule.ui.privacy.PrivacyGuideDialog
import com.gallevia.babyschedule.util.OnboardingPrefs
import com.gallevia.babyschedule.util.PrivacyPrefs
import com.gallevia.babyschedule.util.SystemBars

/**
 * 启动页：显示 3 秒倒计时，可点击「跳过」。
 * 倒计时结束或点击跳过后进入主页并关闭自身。
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var tvSkip: TextView
    private var hasNavigated = false
    private var hasAgreed = false
    private var countdownStarted = false

    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. Any result other than RESULT_OK, including backing out
     * of onboarding, closes the whole task.
     */
    private val onboardingLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            startSplashCountdown()
        } else {
            finishAffinity()
        }
    }

    /**
     * Ticks every second for three seconds. Adding 999 before dividing rounds the seconds up so
     * the label reads 3, 2, 1; for example, 3000 or 2001 ms left both give 3.
     */
    private val countDownTimer = object : CountDownTimer(AppConfig.SPLASH_COUNTDOWN_SECONDS * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            val sec = ((millisUntilFinished + 999) / 1000).toInt()
            tvSkip.text = getString(R.string.splash_skip_with_seconds, sec)
            tvSkip.visibility = View.VISIBLE
        }

        override fun onFinish() {
            tvSkip.text = getString(R.string.splash_skip)
            tvSkip.visibility = View.VISIBLE
            tryNavigateToMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_splash)
        tvSkip = findViewById(R.id.tv_skip)
        SystemBars.applySystemBarInsets(tvSkip, bottom = false, horizontal = true)
        tvSkip.setOnClickListener {
            countDownTimer.cancel()
            tryNavigateToMain()
        }
        // Hidden until the first tick, so skip cannot be tapped before consent and onboarding are
        // done.
        tvSkip.visibility = View.GONE

        if (PrivacyPrefs.isAgreed()) {
            hasAgreed = true
            continueAfterPrivacyAgreed()
        } else {
            showPrivacyDialog()
        }
    }

    private fun showPrivacyDialog() {
        PrivacyGuideDialog.show(
            activity = this,
            onAgreed = {
                PrivacyPrefs.markAgreed()
                hasAgreed = true
                continueAfterPrivacyAgreed()
            },
            onDisagreed = { finishAffinity() }
        )
    }

    private fun continueAfterPrivacyAgreed() {
        if (!OnboardingPrefs.isCompleted()) {
            onboardingLauncher.launch(OnboardingActivity.createIntent(this))
        } else {
            startSplashCountdown()
        }
    }

    private fun startSplashCountdown() {
        // This guard stops a second call from restarting a timer that is already running.
        if (countdownStarted) return
        countdownStarted = true
        countDownTimer.start()
    }

    private fun tryNavigateToMain() {
        // Both the skip tap and onFinish can reach this point. hasNavigated stops MainActivity
        // from being started twice, and hasAgreed blocks navigation without consent.
        if (hasNavigated || !hasAgreed) return
        hasNavigated = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // Cancelled so that onFinish cannot call startActivity after the activity is destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
