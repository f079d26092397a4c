/*
 * Shows a fixed list of strings, one per row in the single_worker_statistics layout, with every
 * name drawn in white.
 */
package com.tormelor.Adapter.genericadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tormelor.R

class WorkerNameAdapter(val names: List<String>,
                        private val context: Context) : RecyclerView.Adapter<WorkerNameAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return names.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_worker_statistics, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = names[position]
        holder.name.text = model
        // The colour is set on every bind, so a recycled row always shows white text whatever it
        // showed before.
        holder.name.setTextColor(context.resources.getColor(R.color.white))
    }

    /**
     * Holds the row's name view, looked up once when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
    }
}
