/*
 * Shows the account creation screen and binds its layout to a CreateUserViewModel, which the
 * custom factory builds with this activity as both of its arguments.
 */
package com.tormelor.user_management

import android.os.Bundle
import android.text.method.LinkMovementMethod

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.tormelor.R
import com.tormelor.databinding.ActivityCreateAccountBinding
import com.tormelor.user_management.viewmodel.CreateUserViewModel
import com.tormelor.user_management.viewmodel.CustomModelFactoryCreateUser

class CreateAccountActivity : AppCompatActivity(), PurchasesUpdatedListener {
    private lateinit var loginViewModel: CreateUserViewModel
    private lateinit var binding: ActivityCreateAccountBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_account)
        // ViewModelProviders keeps one view model per activity scope, so the same instance is
        // returned after a configuration change instead of a new one being built.
        loginViewModel = ViewModelProviders.of(this, CustomModelFactoryCreateUser(this,this)).get(
            CreateUserViewModel::class.java
        )

        // Without a lifecycle owner, LiveData expressions in the layout would not refresh the
        // views.
        binding.lifecycleOwner = this
        binding.lifecycleViewModel = loginViewModel
        binding.backButton.setOnClickListener { finish() }
        // Lets links inside the terms text respond to taps.
        binding.txtTermnConditions.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Purchase updates are received but ignored here.
     */
    override fun onPurchasesUpdated(p0: BillingResult, p1: MutableList<Purchase>?) {

    }
}
