/*
 * Shows a consent dialog that cannot be cancelled, built from an inflated layout. The two link
 * views open in-app web pages, and the checkbox decides whether the agree button is enabled. The
 * agree and disagree buttons each dismiss the dialog and then run their callback. The dialog is
 * created after the link and checkbox listeners are set, but before the button listeners, because
 * those listeners capture the dialog so they can dismiss it.
 */
package com.gallevia.babyschedule.ui.privacy

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.ui.webview.WebViewActivity

/**
 * 隐私政策引导弹窗。
 *
 * 不可取消；勾选同意后才能点击同意按钮，可查看隐私政策和用户协议。
 */
object PrivacyGuideDialog {

    fun show(
        activity: Activity,
        onAgreed: () -> Unit,
        onDisagreed: () -> Unit,
    ) {
        val dialogView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_privacy_guide, null)

        // 隐私政策链接
        val tvPrivacy = dialogView.findViewById<TextView>(R.id.tv_privacy_policy)
        tvPrivacy.setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://agreements.example/agreement/app/privacy",
                activity.getString(R.string.privacy_policy_title),
            )
        }

        // 用户协议链接
        val tvUser = dialogView.findViewById<TextView>(R.id.tv_user_agreement)
        tvUser.setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://agreements.example/agreement/app/user",
                activity.getString(R.string.user_agreement_title),
            )
        }

        // 勾选同意逻辑
        val checkBox = dialogView.findViewById<CheckBox>(R.id.cb_agree)
        val btnAgree = dialogView.findViewById<TextView>(R.id.btn_agree)
        // The agree button starts disabled, and the checkbox listener then keeps it in step with
        // the checked state, so agreeing always needs a tick first.
        btnAgree.isEnabled = false
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            btnAgree.isEnabled = isChecked
        }

        val dialog = MaterialAlertDialogBuilder(activity)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        btnAgree.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback sees no dialog on
            // screen.
            dialog.dismiss()
            onAgreed()
        }

        dialogView.findViewById<View>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            onDisagreed()
        }

        dialog.show()
    }
}
