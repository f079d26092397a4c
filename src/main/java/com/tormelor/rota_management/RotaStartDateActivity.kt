/*
 * Screen for entering a rota's start details, with its layout bound through data binding to a
 * RotaStartDateViewModel that a factory builds from the intent extras. In full edit mode, the
 * stored start time, start date and end date are copied from the Singleton manager into the view
 * model's live fields and date properties. Those fields are written only after the view model is
 * created and bound. Rota types 5 and 6 hide the start time field.
 */
package com.tormelor.rota_management

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.tormelor.R
import com.tormelor.databinding.ActivityRotaStartDateBinding
import com.tormelor.rota_management.viewmodel.CustomModelFactoryRotaStartDatea
import com.tormelor.rota_management.viewmodel.RotaStartDateViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class RotaStartDateActivity : AppCompatActivity() {
    private lateinit var viewModel: RotaStartDateViewModel
    private lateinit var binding: ActivityRotaStartDateBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_rota_start_date)
        AppUtility.showBannerId(binding.adViewRotaActivity, this)
        // Missing extras fall back to false, null and 0. Only IsFullEditRota changes behaviour in
        // this method; the name and type go only to the factory.
        val IsFullEditRota = intent.getBooleanExtra("IsFullEditRota", false)
        val RotaName = intent.getStringExtra("RotaName")
        val RotaType = intent.getIntExtra("RotaType", 0)
        // ViewModelProviders keeps the same instance across configuration changes, so the factory
        // arguments count only when it is first created.
        viewModel = ViewModelProviders.of(
            this,
            CustomModelFactoryRotaStartDatea(this, RotaName, RotaType, IsFullEditRota)
        )
            .get(RotaStartDateViewModel::class.java)
        // Binding the viewModel with the layout
        binding.lifecycleOwner = this
        binding.model = viewModel
        if (IsFullEditRota) {
            viewModel.start_time.value = Singleton.managerInstance.mRotaStartTime

            //setup date
            val start_date = Singleton.managerInstance.getmRotaStartDate()
            val end_date = Singleton.managerInstance.getmRotaEndDate()

            val startdate_format = DateTimeUtils.formatDate(start_date)
            val endDate_format = DateTimeUtils.formatDate(end_date)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
            dateFormat.setTimeZone(
                TimeZone.getTimeZone(
                        "UTC"
                    )
            )
            // Shown dates use day-month-year in UTC, while dateFormat gives year-month-day for
            // building the start moment.
            val df = SimpleDateFormat("dd-MM-yyyy")
            df.timeZone = TimeZone.getTimeZone("UTC")
            viewModel.start_date.value = df.format(startdate_format)
            viewModel.end_date.value = df.format(endDate_format)
            viewModel.StartDate = start_date
            viewModel.EndDate = end_date
            // The start moment is the UTC start date followed by the stored time, parsed with a
            // 12-hour pattern. The time therefore needs an AM/PM marker; for example, 09:30 PM
            // becomes hour 21.
            var start_at: String? = dateFormat.format(start_date)
            start_at = start_at + " " + Singleton.managerInstance.mRotaStartTime
            // On ParseException the trace is printed and Start and End keep their previous values,
            // while aTime below is set either way.
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")
                var starting_date = sdf.parse(start_at)
                viewModel.Start = starting_date
                // End takes the same end date value shown on screen, with no start time added.
                viewModel.End = endDate_format
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            viewModel.aTime = Singleton.managerInstance.mRotaStartTime
        }
        binding.backButton.setOnClickListener {
            finish()
        }
        // This check reads rotaType from the Singleton manager, not the RotaType intent extra.
        if (Singleton.managerInstance.rotaType == 5 || Singleton.managerInstance.rotaType == 6) {
            binding.startTimeView.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
