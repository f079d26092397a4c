/*
 * Shows worker names as a single-choice list. Each row shows a check image when its model's
 * isSelected flag is set. Tapping a row moves the flag to that row, redraws the list and passes
 * the chosen model to the listener.
 */
package com.tormelor.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tormelor.R
import com.tormelor.rota_management.model.SelectWorkerListModel

class DataAdapter(private val mDataset: ArrayList<SelectWorkerListModel>,
                  internal var recyclerViewItemClickListener: RecyclerViewItemClickListener) : RecyclerView.Adapter<DataAdapter.WorkerViewHolder>() {
    /**
     * Position of the last tapped row, whose flag is cleared on the next tap. It starts at 0, so
     * the first tap clears row 0's flag whether or not that row was selected.
     */
    private var previousIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.worker_list_name_item, parent, false)
        return WorkerViewHolder(v)
    }

    override fun onBindViewHolder(holder: WorkerViewHolder, position: Int) {
        holder.mTextView.text = mDataset[position].workerName
        // The image follows only the model flag, so the flag rather than the view keeps the
        // selection when rows are rebound.
        if(mDataset[position].isSelected){
            holder.imageView.setImageResource(R.drawable.checked_ic)
        }else{
            holder.imageView.setImageResource(R.color.white)
        }
        holder.cellContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                 // The previous row is cleared before the new one is set, so tapping the already
                 // selected row leaves it selected.
                 mDataset[previousIndex].isSelected=false
                mDataset[position].isSelected=true
                previousIndex = position
                // Rebinds every row so that both the old and the new row redraw their image.
                notifyDataSetChanged()
                recyclerViewItemClickListener.clickOnItem(mDataset[position])

            }
        })

    }

    inner class WorkerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
         var mTextView: TextView = v.findViewById(R.id.name)
        var imageView: ImageView = v.findViewById(R.id.isSelected)
        var cellContainer: RelativeLayout = v.findViewById(R.id.cellContainer)
    }

    override fun getItemCount(): Int {
        return mDataset.size

    }

    /**
     * Receives the tapped row's model after the flags have been updated.
     */
    interface RecyclerViewItemClickListener {
        fun clickOnItem(data: SelectWorkerListModel)
    }

}
