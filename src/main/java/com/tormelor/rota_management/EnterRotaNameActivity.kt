/*
 * Screen for entering a rota name. It reads the rename flag, the full-edit flag, the rota type and
 * the rota name from the launching intent, hands the flags to EnterRotaViewModel through a custom
 * factory, and binds that model to the layout. It also loads a banner ad and labels the rota type.
 * In full-edit mode the old name is prefilled and the label follows the shared singleton's
 * rotaType. Otherwise the label follows the intent's RotaType extra.
 */
package com.tormelor.rota_management

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.tormelor.R
import com.tormelor.databinding.ActivityEnterRotaNameBinding
import com.tormelor.rota_management.viewmodel.CustomModelFactoryEnterRotaName
import com.tormelor.rota_management.viewmodel.EnterRotaViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton

//This activity is used to enter rota name and show the rota type
class EnterRotaNameActivity : AppCompatActivity() {
    lateinit var binding: ActivityEnterRotaNameBinding
    lateinit var viewModel : EnterRotaViewModel
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_enter_rota_name)
        AppUtility.showBannerId(binding.adViewRotaActivity,this);
        val context = this

        // Missing extras default to false, false and 0. A RotaType of 0 matches no branch below,
        // so tvRotaType keeps its layout text.
        val rename = intent.getBooleanExtra("rename", false)
        val fullEditRota = intent.getBooleanExtra("IsFullEditRota", false)
        val rotaType = intent.getIntExtra("RotaType",0)
        // This is null when the extra is missing, and in full-edit mode it is passed on as it is.
        val rotaName  = intent.getStringExtra("RotaName")


        binding.etEnterRotaName.setFocusableInTouchMode(true);


        //CustomModelFactoryEnterRotaName is created to pass other parameters to viewmodel constructor
        viewModel = ViewModelProviders.of(this, CustomModelFactoryEnterRotaName(context,rotaType,rename,fullEditRota)).get(
            EnterRotaViewModel::class.java)

        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.lifecycleOwner = this
        binding.model = viewModel


        if (fullEditRota) {
            viewModel.rotaName.value = rotaName
            binding.etEnterRotaName.setText(rotaName)
            // Full edit ignores the intent's RotaType and uses the singleton's type. For example,
            // 3 shows the mon_sat string. Values outside 1 to 6 leave the label unchanged.
            if (Singleton.getManagerInstance().rotaType == 1) {
                binding.tvRotaType.setText("Weekdays")

            } else if (Singleton.getManagerInstance().rotaType == 2) {
                binding.tvRotaType.setText("Weekdays + Weekends")

            } else if (Singleton.getManagerInstance().rotaType == 3) {
                binding.tvRotaType.setText(getString(R.string.mon_sat))

            } else if (Singleton.getManagerInstance().rotaType == 4) {
                binding.tvRotaType.setText(getString(R.string.sat_sun))

            } else if (Singleton.getManagerInstance().rotaType == 5) {
                // Types 5 and 6 show fixed English text here, while the new-rota branch uses
                // string resources for them.
                binding.tvRotaType.setText("Manual Rota")

            }else if (Singleton.getManagerInstance().rotaType == 6) {
                binding.tvRotaType.setText("Personal Rota")

            }
        } else {
            //Set the rota type
            if (rotaType == 1) {
                // For a new rota, the intent's RotaType picks the label, with 1 to 6 mapped as
                // above.
                binding.tvRotaType.setText("Weekdays")

            } else if (rotaType == 2) {
                binding.tvRotaType.setText("Weekdays + Weekends")

            } else if (rotaType == 3) {
                binding.tvRotaType.setText(getString(R.string.mon_sat))

            } else if (rotaType == 4) {
                binding.tvRotaType.setText(getString(R.string.sat_sun))

            } else if (rotaType == 5) {
                binding.tvRotaType.setText(getString(R.string.manual_rota_title))

            }else if (rotaType == 6) {
                binding.tvRotaType.setText(getString(R.string.enter_personal_rota))

            }
        }


        // Closes the screen, the same as the system back key.
        binding.backButton.setOnClickListener(View.OnClickListener {
            finish();
        })
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish();
    }
}
