/*
 * Groups compile-time constants for display and navigation: agreement and info page addresses, the
 * feedback email, the filing number, the shown version name and the splash countdown length.
 * Because they are const, each value is inlined wherever it is read.
 */
package com.gallevia.babyschedule.config

object AppConfig {
    /** 隐私政策地址 */
    const val PRIVACY_POLICY_URL: String =
        "https://partner.example/agreement/YOUR_APP_ID/privacy"

    /** 用户协议地址 */
    const val USER_AGREEMENT_URL: String =
        "https://partner.example/agreement/YOUR_APP_ID/user"

    const val ABOUT_US_URL: String =
        "https://partner.example/about"  // 关于我们页

    const val CONTACT_EMAIL: String = ""                  // 用户反馈邮箱

    const val BUSINESS_COOPERATION_URL: String =
        "https://partner.example/business"      // 商业合作页

    /** 备案号展示，留空表示未填写 */
    const val ICP_FILING_NUMBER: String = ""

    /** 版本号展示用 */
    const val APP_VERSION_NAME: String = "1.0.0"

    /**
     * 开屏倒计时时长（秒）。
     */
    const val SPLASH_COUNTDOWN_SECONDS: Int = 3
}
