/*
 * Shows the signed-in user's archived rotas in a vertical list, with a sort dialog and a text
 * search box. The activity passes itself twice, along with the user id, to the view model factory,
 * and it implements the getArchiveRotas interface. getArchiverotasApiCall asks the view model for
 * rotas with the default sort key, and getAchiverotas receives a loaded list. Each list that
 * arrives replaces the RecyclerView adapter and sets up the search controls again, so that search
 * filters the newest adapter. A choice in the sort dialog calls the view model's request method
 * directly with its own key.
 */
package com.tormelor.rota_management

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tormelor.Adapter.ArchiveRotaAdapter
import com.tormelor.R
import com.tormelor.databinding.ActivityArchiveBinding
import com.tormelor.rota_management.model.MySavedRota
import com.tormelor.rota_management.viewmodel.ArchiveRotaViewModel
import com.tormelor.rota_management.viewmodel.CustomModelFactoryArchiveRota
import com.tormelor.util.CommonData
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import java.util.ArrayList

class ArchiveActivity : AppCompatActivity(), getArchiveRotas {

    lateinit var binding: ActivityArchiveBinding
    lateinit var rotaViewModel: ArchiveRotaViewModel
    lateinit var dialogBuilder: AlertDialog.Builder
    lateinit var alertDialog: AlertDialog
    /**
     * Default sort key used only by getArchiverotasApiCall; the sort dialog never writes it, so a
     * later getArchiverotasApiCall goes back to name_asc even after another order was picked.
     */
    var sortingParams="name_asc"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_archive)
        // The id comes from the session details map, and the !! throws NullPointerException if
        // that map has no id entry.
        rotaViewModel = ViewModelProviders.of(this,CustomModelFactoryArchiveRota(this, this, UserSession(baseContext).getUserDetails()["id"]!!)).get(ArchiveRotaViewModel::class.java)
        binding.lifecycleOwner = this
        binding.model = rotaViewModel
        Singleton.getManagerInstance().ClearSingleton()

        // Shows the sorting options; each choice reloads the archived rotas in that order
        binding.imgSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var inflater = layoutInflater
                dialogBuilder = AlertDialog.Builder(this@ArchiveActivity);
                val dialogView: View = inflater.inflate(R.layout.custom_sorting_option_view,null)
                dialogBuilder.setView(dialogView)

                val btnNameAsc=dialogView.findViewById<Button>(R.id.btn_name_asc)
                val btnNameDesc=dialogView.findViewById<Button>(R.id.btn_name_desc)
                val btnDateAsc=dialogView.findViewById<Button>(R.id.btn_date_asc)
                val btnDateDesc=dialogView.findViewById<Button>(R.id.btn_date_desc)

                // A fresh builder and dialog are made on every tap of the sort icon and kept in
                // fields, so each button's listener dismisses the dialog that is showing now.
                alertDialog = dialogBuilder.create()
                alertDialog.setCancelable(true)
                alertDialog.show()
                btnNameAsc.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                       alertDialog.dismiss()
                        rotaViewModel.getArchiverotasApi("name_asc")
                    }
                })
                btnNameDesc.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        alertDialog.dismiss()
                        rotaViewModel.getArchiverotasApi("name_desc" )
                    }
                })
                btnDateAsc.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        alertDialog.dismiss()
                        rotaViewModel.getArchiverotasApi("date_asc")
                    }
                })
                btnDateDesc.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        alertDialog.dismiss()
                        rotaViewModel.getArchiverotasApi("date_desc" )
                    }
                })

            }

        })
        binding.backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()

            }
        })
    }

    /**
     * Asks for archived rotas in the order held by sortingParams.
     */
    override fun getArchiverotasApiCall() {
        rotaViewModel.getArchiverotasApi(sortingParams)
    }

    override fun getAchiverotas(array: ArrayList<MySavedRota>) {
        // The shared CommonData list is cleared every time a new list arrives, before the adapter
        // is built.
        CommonData.clearList()
        var layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.rvMyArchiveSavedRota.setLayoutManager(layoutManager)
        // A new adapter is created for each delivered list; the text watcher below captures this
        // instance, so filtering works on the list from this call.
        var adapter = ArchiveRotaAdapter(array,this,this)
        binding.rvMyArchiveSavedRota.setAdapter(adapter)

        // setOnClickListener replaces any earlier listener, so setting it again on each delivery
        // leaves only one click handler.
        binding.ivSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The search icon only shows the search bar; it is hidden only by Cancel.
                if (binding.llSearchRota.visibility == View.GONE)
                    binding.llSearchRota.visibility = View.VISIBLE

            }

        })
        binding.txtCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Setting empty text fires onTextChanged with an empty string, so the adapter is
                // filtered with "" before the search bar is hidden.
                binding.srchView.setText("")
                binding.srchView.clearFocus()
                binding.llSearchRota.visibility = View.GONE
            }

        })
        binding.srchView.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {
                Log.e("textCHanaged","AfterTextChanged")
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                Log.e("textCHanaged","before")

            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                Log.e("textCHanaged","onTextChanged")
                // Runs on every keystroke with the whole current query, not just the changed
                // characters; if the adapter's filter is null, the safe call skips filtering.
                adapter.filter?.filter(s.toString())
            }
        })

    }

    /**
     * Nothing reloads on resume; within this activity, data is requested only through
     * getArchiverotasApiCall or a sort choice.
     */
    override fun onResume() {
        super.onResume()

    }

    override fun onStop() {
        super.onStop()
    }


}
