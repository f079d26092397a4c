package com.tormelor.rota_management

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tormelor.Adapter.MySavedRotaAdapter
import com.tormelor.R
import com.tormelor.databinding.ActivityRotaBinding
import com.tormelor.rota_management.model.MySavedRota
import com.tormelor.rota_management.viewmodel.CustomModelFactoryRota
import com.tormelor.rota_management.viewmodel.RotaViewModel
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import java.util.ArrayList

/**
 * Home screen: the user's saved rotas (Rota_List through RotaViewModel), with search by name,
 * four sort orders, new rota and settings (wired by the binding to the view model), and the banner.
 * Extra "isAds" = "1" (sent when a rota flow returns here) shows an interstitial, as does
 * Singleton.isShowISAdd when a rota view opened from here is closed.
 */
class RotaActivity : AppCompatActivity(), getRotas {

    lateinit var binding: ActivityRotaBinding
    lateinit var rotaViewModel: RotaViewModel
    private var adapter: MySavedRotaAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rota)
        binding.rvMySavedRota.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rotaViewModel = ViewModelProviders.of(this, CustomModelFactoryRota(this, this, UserSession(this).getUserDetails()["id"]!!)).get(RotaViewModel::class.java)
        binding.lifecycleOwner = this
        binding.model = rotaViewModel

        AppUtility.showBannerId(binding.adViewRotaActivity, this)
        if (savedInstanceState == null && intent.getStringExtra("isAds") == "1") {
            showInterstitial()
        }

        binding.ivSorting.setOnClickListener { showSortingOptions() }
        binding.ivSearch.setOnClickListener {
            if (binding.llSearchRota.visibility == View.GONE)
                binding.llSearchRota.visibility = View.VISIBLE
        }
        binding.txtCancel.setOnClickListener {
            // Clearing the text runs the filter with an empty query before the bar is hidden.
            binding.srchView.setText("")
            binding.srchView.clearFocus()
            binding.llSearchRota.visibility = View.GONE
        }
        binding.srchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter?.filter?.filter(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onRestart() {
        super.onRestart()
        // Back from a screen that may have changed the list (archive, a rota view).
        rotaViewModel.getrotasApi(rotaViewModel.sortingParams)
    }

    override fun onResume() {
        super.onResume()
        if (Singleton.getManagerInstance().isShowISAdd) {
            Singleton.getManagerInstance().isShowISAdd = false
            showInterstitial()
        }
    }

    override fun getrotasApiCall() {
        rotaViewModel.getrotasApi(rotaViewModel.sortingParams)
    }

    /** A fresh adapter for every result; a search already typed is applied to it. */
    override fun getrotas(rotas: ArrayList<MySavedRota>) {
        val newAdapter = MySavedRotaAdapter(rotas, this, this)
        adapter = newAdapter
        binding.rvMySavedRota.adapter = newAdapter
        val query = binding.srchView.text?.toString() ?: ""
        if (query.isNotEmpty()) newAdapter.filter?.filter(query)
    }

    private fun showSortingOptions() {
        val dialogView: View = layoutInflater.inflate(R.layout.custom_sorting_option_view, null)
        val alertDialog = AlertDialog.Builder(this).setView(dialogView).create()
        alertDialog.setCancelable(true)
        val options = mapOf(
            R.id.btn_name_asc to "name_asc",
            R.id.btn_name_desc to "name_desc",
            R.id.btn_date_asc to "date_asc",
            R.id.btn_date_desc to "date_desc"
        )
        for ((id, key) in options) {
            dialogView.findViewById<Button>(id).setOnClickListener {
                alertDialog.dismiss()
                rotaViewModel.sortingParams = key
                rotaViewModel.getrotasApi(key)
            }
        }
        alertDialog.show()
    }

    private fun showInterstitial() {
        AppUtility.displayRewardedAdd2(this, object : AppUtility.OnAdsCloseListener {
            override fun onClosed() {}
        })
    }
}
