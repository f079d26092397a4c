/*
 * Collects the worker names for a rota and then moves on to RotaStartDateActivity. onCreate picks
 * one of four setups from the IsFullEditRota extra and the rotaType held by the Singleton manager,
 * and every setup seeds a WorkersNameAdapter from the shared workerList, the session user's name
 * or nothing at all. In count-driven modes, a TextWatcher on the count field rebuilds the adapter
 * after each edit. It keeps names already in workerList and pads the rest with empty strings. The
 * Next button calls updateWorkersList on the adapter and only proceeds when the adapter's item
 * count equals the shared workerList size.
 */
package com.tormelor.rota_management

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.Adapter.genericadapter.WorkersNameAdapter
import com.tormelor.R
import com.tormelor.databinding.ActivityNumberOfWorkersBinding
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

class NumberOfWorkersActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var binding: ActivityNumberOfWorkersBinding

    private var RotaType = 0
    private var number_of_workers = 0
    /**
     * Guards the Next button against being handled twice; onClick clears it on every path that
     * gets past the guard.
     */
    private var isNextCliked: Boolean = false
    private var RotaName: String? = ""
    private var IsFullEditRota = false;


    private var mAdapter: WorkersNameAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null


    /**
     * The branch taken here decides which setup method runs, and so whether the count field is
     * shown and watched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_number_of_workers)
        binding.lifecycleOwner = this

        AppUtility.showBannerId(binding.adViewRotaActivity, this)

        RotaName = intent.getStringExtra("RotaName")
        RotaType = intent.getIntExtra("RotaType", 0)
        IsFullEditRota = intent.getBooleanExtra("IsFullEditRota", false)

        // The title follows the rotaType stored in the Singleton manager, not the RotaType extra
        // read just above.
        if (Singleton.getManagerInstance().rotaType == 5) {
            binding.numberOfWorkerTitle.text = getString(R.string.manual_rota_number_of_worker_title)
        } else if (Singleton.getManagerInstance().rotaType == 6) {
            binding.numberOfWorkerTitle.text = " Enter worker name or shift type"
        } else {
            binding.numberOfWorkerTitle.text = getString(R.string.number_of_worker_title)
        }

        // Editing a rota whose type is not 6: the count field is filled with the current
        // workerList size, and the adapter starts with those names, so the list is ready before
        // the user types anything.
        if (IsFullEditRota && Singleton.getManagerInstance().rotaType != 6) {
            mLayoutManager = LinearLayoutManager(baseContext)
            binding.etEnterNumberOfWorkers.setText(Singleton.getManagerInstance().workerList.size.toString())
            binding.rvNameOfWorkers.layoutManager = mLayoutManager
            val numberOfWorkers = Singleton.getManagerInstance().workerList.size
            mAdapter = WorkersNameAdapter(numberOfWorkers, baseContext)
            mAdapter!!.setHasStableIds(true)
            binding.rvNameOfWorkers.adapter = mAdapter
            mAdapter?.updateWorkersListData(Singleton.getManagerInstance().workerList)
            setUpFullEditVariables();
        } else if (!IsFullEditRota && Singleton.getManagerInstance().rotaType == 6) {
            var session: UserSession = UserSession(this)
            var user: HashMap<String, String?> = session.userDetails

            val userName: ArrayList<String> = ArrayList()
            userName.add(user["name"].toString())
            mLayoutManager = LinearLayoutManager(baseContext)
            binding.rvNameOfWorkers.layoutManager = mLayoutManager
            mAdapter = WorkersNameAdapter(1, baseContext)
            mAdapter!!.setHasStableIds(true)
            binding.rvNameOfWorkers.adapter = mAdapter
            mAdapter?.updateWorkersListData(userName)
            setUpPersonalRotaVariables()
        } else if (IsFullEditRota && Singleton.getManagerInstance().rotaType == 6) {
            var session: UserSession = UserSession(this)
            var user: HashMap<String, String?> = session.userDetails

            val userName = ArrayList<String>()
            userName.addAll(Singleton.getManagerInstance().workerList)
            mLayoutManager = LinearLayoutManager(baseContext)
            binding.rvNameOfWorkers.layoutManager = mLayoutManager
            mAdapter = WorkersNameAdapter(1, baseContext)
            mAdapter!!.setHasStableIds(true)
            binding.rvNameOfWorkers.adapter = mAdapter
            mAdapter?.updateWorkersListData(userName)
            setUpPersonalRotaVariables();
        } else {
            // Clearing the shared list here makes the padding loop in setUpVariables fill every
            // row with an empty string, so names from an earlier rota are not reused.
            Singleton.getManagerInstance().workerList.clear();
            setUpVariables();
        }
    }


    private fun setUpPersonalRotaVariables() {
        RotaName = intent.getStringExtra("RotaName")
        RotaType = intent.getIntExtra("RotaType", 0)
        // In personal mode the count field is hidden and no TextWatcher is attached, so the row
        // count stays as set in onCreate.
        binding.etEnterNumberOfWorkers.visibility = View.GONE;
        binding.ivBackEnterNumberOfWorkers.setOnClickListener(this)
        binding.bEnterNumberOfWorkers.setOnClickListener(this)
    }

    private fun setUpFullEditVariables() {
        RotaName = intent.getStringExtra("RotaName")
        RotaType = intent.getIntExtra("RotaType", 0)
        binding.etEnterNumberOfWorkers.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                number_of_workers = 0;
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Each edit replaces the adapter outright. For example, if workerList holds 3 names
            // and the user types 5, the list becomes the 3 names plus 2 empty strings. Typing 2
            // keeps only the first two names. Clearing the field gives 0 rows.
            override fun afterTextChanged(s: Editable) {
                mLayoutManager = LinearLayoutManager(baseContext)
                binding.rvNameOfWorkers.layoutManager = mLayoutManager
                number_of_workers =
                    if (binding.etEnterNumberOfWorkers.text.toString() != "") binding.etEnterNumberOfWorkers.text.toString()
                        .toInt() else 0
                mAdapter = WorkersNameAdapter(number_of_workers, baseContext)
                mAdapter!!.setHasStableIds(true)
                binding.rvNameOfWorkers.adapter = mAdapter
                // Keep the names already entered, pad the rest with empty entries
                val newList: ArrayList<String> = ArrayList()
                for (i in 0 until number_of_workers) {
                    if (i < Singleton.getManagerInstance().workerList.size) {
                        newList.add(Singleton.getManagerInstance().workerList[i]);
                    } else {
                        newList.add("");
                    }
                }
                mAdapter?.updateWorkersListData(newList)
            }

        })
        binding.bEnterNumberOfWorkers.setOnClickListener(this)
        binding.ivBackEnterNumberOfWorkers.setOnClickListener(this)
    }

    private fun setUpVariables() {
        RotaName = intent.getStringExtra("RotaName")
        RotaType = intent.getIntExtra("RotaType", 0)
        number_of_workers = 0;
        // This watcher differs from the full-edit one only in calling updateWorkers on the
        // previous adapter before replacing it.
        binding.etEnterNumberOfWorkers.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Resets the count before each edit; afterTextChanged sets it again from the
                // field's text.
                number_of_workers = 0;
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (mAdapter != null) {
                    // The call is skipped on the first edit, because no adapter exists until
                    // afterTextChanged first runs.
                    mAdapter!!.updateWorkers()
                }
                mLayoutManager = LinearLayoutManager(baseContext)
                binding.rvNameOfWorkers.layoutManager = mLayoutManager
                number_of_workers = if (binding.etEnterNumberOfWorkers.text.toString() != "") binding.etEnterNumberOfWorkers.text.toString()
                    .toInt() else 0
                mAdapter = WorkersNameAdapter(number_of_workers, baseContext)
                mAdapter!!.setHasStableIds(true)
                binding.rvNameOfWorkers.adapter = mAdapter
                // Keep the names already entered, pad the rest with empty entries
                val newList: ArrayList<String> = ArrayList()
                for (i in 0 until number_of_workers) {
                    if (i < Singleton.getManagerInstance().workerList.size) {
                        newList.add(Singleton.getManagerInstance().workerList[i]);
                    } else {
                        newList.add("");
                    }
                }
                mAdapter?.updateWorkersListData(newList)
            }

        })
        binding.bEnterNumberOfWorkers.setOnClickListener(this)
        binding.ivBackEnterNumberOfWorkers.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back_enter_number_of_workers -> onBackPressed()
            R.id.b_enter_number_of_workers -> {
                // The flag blocks a second Next tap while this one is handled. It is cleared again
                // on the error path, the success path and when no count has been typed yet.
                if (!isNextCliked) {
                    isNextCliked = true
                    // The keyboard is hidden only when some view holds focus, using the tapped
                    // view's window token.
                    if (currentFocus != null) {
                        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    }

                    // mAdapter is null only in the new-rota setup before any count has been typed.
                    // In that case the tap does nothing beyond resetting the flag.
                    if (mAdapter != null) {
                        mAdapter!!.updateWorkersList()
                        // The adapter's updateWorkersList runs first, and its row count is then
                        // compared with the shared workerList size. A mismatch keeps the user on
                        // this screen.
                        if (mAdapter!!.itemCount != Singleton.getManagerInstance().workerList.size) {
                            Toast.makeText(this, "Please Insert all worker name.", Toast.LENGTH_LONG)
                                .show()
                            isNextCliked = false
                        } else {
                            isNextCliked = false
                            // The next screen gets the same RotaName, RotaType and IsFullEditRota
                            // values this one received. Names travel through the Singleton, not
                            // through the intent.
                            val intent = Intent(baseContext, RotaStartDateActivity::class.java);
                            intent.putExtra("RotaName", RotaName);
                            intent.putExtra("RotaType", RotaType);
                            intent.putExtra("IsFullEditRota", IsFullEditRota);
                            startActivity(intent);
                        }
                    } else {
                        isNextCliked = false
                    }
                }
            }
        }
    }

}
