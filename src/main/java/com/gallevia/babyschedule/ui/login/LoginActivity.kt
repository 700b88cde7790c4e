package com.gallevia.babyschedule.ui.login

import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity()
