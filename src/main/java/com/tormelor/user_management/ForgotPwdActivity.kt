/*
 * Shows the password reset screen, binds it to a ForgotPwdViewModel and checks the entered e-mail
 * address each time it changes.
 */
package com.tormelor.user_management

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tormelor.R
import com.tormelor.databinding.ActivityForgotPasswordBinding
import com.tormelor.user_management.viewmodel.CustomModelFactoryForGotPwd
import com.tormelor.user_management.viewmodel.ForgotPwdViewModel

class ForgotPwdActivity : AppCompatActivity() {
    private lateinit var loginViewModel: ForgotPwdViewModel
    private lateinit var binding: ActivityForgotPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_forgot_password)
        loginViewModel = ViewModelProviders.of(
            this,
            CustomModelFactoryForGotPwd(this)
        ).get(ForgotPwdViewModel::class.java)
        // Needed so LiveData expressions in the layout follow this activity's lifecycle.
        binding.lifecycleOwner = this
        binding.lifecycleViewModel = loginViewModel
        // Runs on every change to the address, and each change first sets the validity flag to
        // false before the emptiness check.
        loginViewModel.emailAddress.observe(this, Observer {
            loginViewModel.isValid().value = false
            // TextUtils.isEmpty treats both null and an empty string as empty, so clearing the
            // field shows the error and moves focus back to it.
            if (TextUtils.isEmpty(loginViewModel.emailAddress.value)) {
                binding.etResetPassword.error = "Enter an E-Mail Address"
                binding.etResetPassword.requestFocus()
                Log.d("email", it)
            }
        })
        // The back button just closes the screen.
        binding.backButtonForgotPassword.setOnClickListener { finish() }
    }
}
