/*
 * Shows the shared away-day list from Singleton.managerInstance in a RecyclerView through
 * WorkerAwayDaysAdapter, then moves the user on to WorkerMustWorkDays. The intent extra "edit"
 * decides the mode. In edit mode the back button is visible and the next screen receives edit and
 * isReviewPlugin. Otherwise the back button is hidden and only RotaName is passed on. Rota dates,
 * type and shift duration are copied from the same singleton in setUpVariables, which onCreate
 * calls after binding the layout.
 */
package com.tormelor.rota_management

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.Adapter.WorkerAwayDaysAdapter
import com.tormelor.R
import com.tormelor.databinding.ActivityWorkerAwayDaysBinding
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import org.json.JSONArray

class WorkerAwayDays : AppCompatActivity() {
    /**
     * Filled from the singleton's rota dates in setUpVariables and zero until then.
     */
    var StartDate: Long = 0
    var EndDate: Long = 0

    private var RotaName: String? = null

    internal lateinit var binding: ActivityWorkerAwayDaysBinding
    lateinit var context: Context

    private var current_employee: Int = 0

    /**
     * Set when the next button is clicked and cleared on each path of that handler, so it only
     * blocks re-entry while one click is being handled.
     */
    var isNextClicked = false
    var isReviewPlugin = false
    private var mAdapter: RecyclerView.Adapter<*>? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null

    private var shiftDuration: Int = 0

    /**
     * Companion values are shared by every instance and outlive the activity; RotaType is
     * overwritten from the singleton on each setup.
     */
    companion object {
        var RotaType: Int = 0
        var data = JSONArray()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_worker_away_days)
        AppUtility.showBannerId(binding.adViewRotaActivity, this)
        setUpVariables()
    }

    private fun setUpVariables() {
        context = this@WorkerAwayDays
        mLayoutManager = LinearLayoutManager(context)
        binding.rvMustWorkDates!!.layoutManager = mLayoutManager

        // Both branches attach the same adapter over the same shared list; only the back button
        // visibility differs, and onBackPressed depends on it.
        if (intent.getBooleanExtra("edit", false)) {
            mAdapter = WorkerAwayDaysAdapter(
                this@WorkerAwayDays,
                Singleton.managerInstance.jsonWorkerAwayModels
            )
            // RecyclerView rejects a change to stable ids once the adapter is attached, so this
            // must come before the adapter is set.
            mAdapter!!.setHasStableIds(true)
            binding.rvMustWorkDates!!.adapter = mAdapter
            binding.backButton.visibility = View.VISIBLE
        } else {
            mAdapter = WorkerAwayDaysAdapter(
                this@WorkerAwayDays,
                Singleton.managerInstance.jsonWorkerAwayModels
            )
            mAdapter!!.setHasStableIds(true)
            binding.rvMustWorkDates!!.adapter = mAdapter
            binding.backButton.visibility = View.GONE
        }

        binding.backButton.setOnClickListener { finish() }

        // Without this extra, isReviewPlugin keeps its default of false.
        if (intent.hasExtra("isReviewPlugin")) {
            isReviewPlugin = intent.getBooleanExtra("isReviewPlugin", false)
        }

        StartDate = Singleton.managerInstance.mRotaStartDate
        EndDate = Singleton.managerInstance.mRotaEndDate

        RotaName = intent.getStringExtra("RotaName")
        RotaType = Singleton.managerInstance.rotaType

        shiftDuration = Singleton.managerInstance.mShiftDuration

        binding.bMustWorkDates!!.setOnClickListener {
            if (!isNextClicked) {
                isNextClicked = true
                // While a range has no end, the user stays on this screen and is asked to pick an
                // end date.
                if (Singleton.managerInstance.isAnyAwayNotNEded) {
                    isNextClicked = false
                    Toast.makeText(
                        applicationContext,
                        "Please select end date! ",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (intent.getBooleanExtra("edit", false)) {

                        val inte =
                            Intent(this@WorkerAwayDays, WorkerMustWorkDays::class.java)
                        inte.putExtra("edit", true)
                        inte.putExtra("RotaName", RotaName)
                        inte.putExtra("isReviewPlugin", isReviewPlugin)
                        isNextClicked = false
                        startActivity(inte)
                    } else {
                        val inte =
                            Intent(this@WorkerAwayDays, WorkerMustWorkDays::class.java)
                        inte.putExtra("RotaName", RotaName)
                        isNextClicked = false
                        startActivity(inte)
                    }
                }
            }
        }
    }

    /**
     * Outside edit mode the back button is hidden, so the system back action is swallowed and the
     * user can only leave by moving forward.
     */
    override fun onBackPressed() {
        if (binding.backButton.visibility == View.VISIBLE) {
            super.onBackPressed()
            finish()
        }
    }
}
