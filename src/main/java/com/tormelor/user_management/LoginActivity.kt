/*
 * Decides which screen follows this one. If the starting intent carries data, it resolves a
 * Firebase dynamic link, and otherwise it checks the saved session. A resolved link with an id or
 * a nested link parameter opens either the month or the weekly calendar and finishes this
 * activity. When no link is found, or resolution fails, _gotoRotaScreen sends logged-in users to
 * RotaActivity and shows the login form to everyone else. No layout is set until one of these
 * paths runs.
 */
package com.tormelor.user_management

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tormelor.R
import com.tormelor.databinding.ActivityMainBinding
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.user_management.viewmodel.CustomViewModelFactory
import com.tormelor.user_management.viewmodel.UserLoginViewModel
import com.tormelor.util.UserSession

class LoginActivity : AppCompatActivity(), PurchasesUpdatedListener {
    private lateinit var loginViewModel: UserLoginViewModel
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(intent != null){
            if(intent.data != null){
                // Resolution is asynchronous. Passing the activity ties the listeners to its
                // lifecycle, and the screen has no content until a listener runs.
                FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnSuccessListener(this
                    ) { pendingDynamicLinkData -> // Get deep link from result (may be null if no link is found)
                        var deepLink: Uri? = null
                        // A null result means the intent held no dynamic link, so the normal
                        // session check takes over.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.link
                        } else {
                            _gotoRotaScreen()
                            return@addOnSuccessListener
                        }
                        // Both values stay null when the link lacks them, and isStatics is
                        // forwarded as a String extra.
                        val rotaId = deepLink!!.getQueryParameter("id")
                        val isStatics = deepLink!!.getQueryParameter("isStatics")

                        if(rotaId != null){
                            val hr = deepLink!!.getQueryParameter("hr")

                            // Only the exact value "24" picks the full-month calendar. For
                            // example, ?id=7&hr=24 opens FullMonthCalendar with RotaId "7", while
                            // a missing or different hr opens the weekly view.
                            if(hr != null && hr.equals("24")){
                                val intent = Intent(this, FullMonthCalendar::class.java)
                                intent.putExtra("RotaName", "")
                                intent.putExtra("isFromHome", true)
                                intent.putExtra("IsStatics", isStatics)
                                intent.putExtra("RotaId", rotaId)
                                startActivity(intent)
                                finish()
                            }
                            else{
                                val intent = Intent(this, WeeklyCalenderActivity::class.java)
                                intent.putExtra("RotaName", "")
                                intent.putExtra("isFromHome", true)
                                intent.putExtra("RotaId", rotaId)
                                intent.putExtra("IsStatics", isStatics)
                                startActivity(intent)
                                finish()
                            }
                        }


                        // Checked whether or not an id was found above. This parameter holds a
                        // further URI, and that URI's own query supplies the id and hr.
                        var link = deepLink!!.getQueryParameter("link")

                        if(link != null){

                            val deepLinkUri = Uri.parse(link)

                            val rotaId1 = deepLinkUri.getQueryParameter("id")

                            val hr = deepLinkUri.getQueryParameter("hr")

                            // Same hr rule as above, but this branch passes only the rota name and
                            // id, without isFromHome or IsStatics.
                            if(hr != null && hr.equals("24")){
                                val intent = Intent(this, FullMonthCalendar::class.java)
                                intent.putExtra("RotaName", "")
                                intent.putExtra("RotaId", rotaId1)
                                startActivity(intent)
                                finish()
                            }
                            else{
                                val intent = Intent(this, WeeklyCalenderActivity::class.java)
                                intent.putExtra("RotaName", "")
                                intent.putExtra("RotaId", rotaId1)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                    .addOnFailureListener(this
                    ) { _gotoRotaScreen() }

            } else{
                _gotoRotaScreen()
            }
        } else{
            _gotoRotaScreen()
        }
    }

    /**
     * Picks the screen from the saved session. A logged-in user goes to RotaActivity and this
     * activity finishes; otherwise the login layout is inflated here and bound to the view model.
     */
    private fun _gotoRotaScreen(){
        val saveUserSession = UserSession(this)
        val isLoggedIn =  saveUserSession.isLoggedIn()//getting user session

        if(isLoggedIn){
            startActivity(Intent(this, RotaActivity::class.java))
            finish()
        }
        else{
            // Initialize and Bind Layout data
            binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
            // The factory is given this activity twice, once for each constructor parameter.
            loginViewModel = ViewModelProviders.of(
                    this,
                    CustomViewModelFactory(this, this)
            ).get(UserLoginViewModel::class.java)
            binding.lifecycleOwner = this
            binding.lifecycleViewModel = loginViewModel
        }
    }

    /**
     * Purchase updates are received but not handled.
     */
    override fun onPurchasesUpdated(p0: BillingResult, p1: MutableList<Purchase>?) {

    }
}
