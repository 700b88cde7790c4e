/*
 * Phone sign-in: a phone field, a code field with a send-code button, and the agreement box that
 * must be ticked. A successful sign-in stores the user in UserPrefs and finishes with RESULT_OK
 * and extra_login_success = true, as AuthGuard.onLoginResult reads. The service is SignInService.
 */
package com.gallevia.babyschedule.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.util.UserPrefs
import signin.SignInService

/**
 * Signs a user in by phone and code. onCreate gives the fields their labels, hints and keyboards.
 * The send-code button asks SignInService for a code, and the login button checks its inputs
 * before handing the phone and code to SignInService. Only a successful sign-in touches UserPrefs
 * and sets a result; every other path either leaves the screen open or closes it with no result.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var fieldPhone: FieldInputView
    private lateinit var fieldCode: FieldInputView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        fieldPhone = findViewById<FieldInputView>(R.id.field_phone).apply {
            setFieldLabel(getString(R.string.login_field_phone))
            editText.hint = getString(R.string.login_phone_hint)
            // TYPE_CLASS_PHONE brings up the phone dial pad, and the code field below gets the
            // number pad.
            editText.inputType = InputType.TYPE_CLASS_PHONE
        }
        fieldCode = findViewById<FieldInputView>(R.id.field_code).apply {
            setFieldLabel(getString(R.string.login_field_code))
            editText.hint = getString(R.string.login_code_hint)
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
        val privacy = findViewById<CheckBox>(R.id.cb_privacy)

        // Closing here sets no result, so the caller receives RESULT_CANCELED.
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_send_code).setOnClickListener {
            val phone = fieldPhone.getFieldValue()
            // The agreement box is not checked before a code is sent, only before signing in.
            if (phone.isEmpty()) {
                toast(R.string.login_phone_hint)
            } else {
                SignInService.sendCode(phone).onSuccess { toast(R.string.login_code_sent) }
            }
        }
        findViewById<View>(R.id.btn_login).setOnClickListener {
            val phone = fieldPhone.getFieldValue()
            // The checks run in order, so an empty phone is reported even when the box is also
            // unticked; the code field is passed on without a check.
            when {
                phone.isEmpty() -> toast(R.string.login_phone_hint)
                !privacy.isChecked -> toast(R.string.login_privacy_required)
                else -> SignInService.signIn(phone, fieldCode.getFieldValue())
                    .onSuccess { userId ->
                        UserPrefs.signIn(userId, phone)
                        toast(R.string.login_success_toast)
                        setResult(RESULT_OK, Intent().putExtra("extra_login_success", true))
                        finish()
                    }
                    .onFailure { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Shows a string resource, while sign-in failures show the exception's own message text
     * instead.
     */
    private fun toast(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
