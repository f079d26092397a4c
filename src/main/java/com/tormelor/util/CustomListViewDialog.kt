package com.tormelor.util

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.R

class CustomListViewDialog(
    var activity: Activity,
    internal var adapter: RecyclerView.Adapter<*>
) : Dialog(activity), View.OnClickListener {
    var dialog: Dialog? = null

    internal var recyclerView: RecyclerView? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null

    private var saveSelectedWorkerMustDate: SaveSelectedWorkerMustDate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.select_worker_list_dialog)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mLayoutManager = LinearLayoutManager(activity)
        recyclerView?.setLayoutManager(mLayoutManager)
        // The adapter is attached once here, so it must be fully built before the dialog is shown.
        recyclerView?.adapter = adapter
        val yesbtn = findViewById<Button>(R.id.yes)
        yesbtn.setOnClickListener(this)
        val btnNo = findViewById<Button>(R.id.no)
        btnNo.setOnClickListener(this)

        val clearButton = findViewById<Button>(R.id.clearEntry)
        clearButton.setOnClickListener(this)

    }


    interface SaveSelectedWorkerMustDate {
        fun clickedOnClearEntryButton()
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            // Without a registered listener this tap does nothing and the dialog stays open.
            R.id.clearEntry -> if (saveSelectedWorkerMustDate != null) {
                this.saveSelectedWorkerMustDate!!.clickedOnClearEntryButton()
            }
            // A tap on a row already saves the choice, so OK and Cancel only close the dialog.
            R.id.yes, R.id.no -> dismiss()
        }
    }

    /**
     * The listener is read when the button is tapped, so it can be set before or after show.
     */
    fun setClearEntryButtonListner(saveSelectedWorkerMustDate: SaveSelectedWorkerMustDate) {
        this.saveSelectedWorkerMustDate = saveSelectedWorkerMustDate
    }


}
