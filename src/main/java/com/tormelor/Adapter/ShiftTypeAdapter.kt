/*
 * Shows shift type names as a single-choice list, using the same row layout as the worker list.
 * Each row shows a check image when its model's isSelected flag is set. Tapping a row moves the
 * flag to that row, redraws the list and passes the chosen model to the listener.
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
import com.tormelor.rota_management.model.SelectShiftTypeModel

class ShiftTypeAdapter(private val mDataset: ArrayList<SelectShiftTypeModel>,
                  internal var recyclerViewItemClickListener: RecyclerViewItemClickListener) : RecyclerView.Adapter<ShiftTypeAdapter.ShiftTypeViewHolder>() {
    /**
     * Position of the last tapped row, whose flag is cleared on the next tap. It starts at 0, so
     * the first tap clears row 0's flag even if no row was selected.
     */
    private var previousIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShiftTypeViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.worker_list_name_item, parent, false)
        return ShiftTypeViewHolder(v)
    }

    override fun onBindViewHolder(holder: ShiftTypeViewHolder, position: Int) {
        holder.mTextView.text = mDataset[position].shiftName
        // The image follows only the model flag, so the selection survives recycling.
        if(mDataset[position].isSelected){
            holder.imageView.setImageResource(R.drawable.checked_ic)
        }else{
            holder.imageView.setImageResource(R.color.white)
        }
        holder.cellContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The old row is cleared before the new one is set, so a repeated tap on the same
                // row keeps it selected.
                mDataset[previousIndex].isSelected=false
                mDataset[position].isSelected=true
                previousIndex = position
                // Rebinds all rows so the old and the new check images both update.
                notifyDataSetChanged()
                recyclerViewItemClickListener.clickOnItem(mDataset[position])

            }
        })

    }

    inner class ShiftTypeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var mTextView: TextView = v.findViewById(R.id.name)
        var imageView: ImageView = v.findViewById(R.id.isSelected)
        var cellContainer: RelativeLayout = v.findViewById(R.id.cellContainer)
    }

    override fun getItemCount(): Int {
        return mDataset.size

    }

    /**
     * Receives the tapped row's model after the flags change.
     */
    interface RecyclerViewItemClickListener {
        fun clickOnItem(data: SelectShiftTypeModel)
    }

}
