/*
 * Shows numberOfWorkers editable name fields and keeps what is typed in workerList, indexed by row
 * position. Each bind gives the field a background chosen from the row position and records that
 * drawable in the shared Singleton colour list. Typed names reach the shared Singleton worker list
 * only when updateWorkers or updateWorkersList is called, and each of these copies across only the
 * non-empty entries. updateWorkersListData replaces the local names and redraws the rows.
 */
package com.tormelor.Adapter.genericadapter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.tormelor.R
import com.tormelor.util.Singleton

class WorkersNameAdapter(private val numberOfWorkers: Int,
                         private val mContext: Context) : RecyclerView.Adapter<WorkersNameAdapter.ViewHolder>() {

    /**
     * Names by row position; rows read and write it by index, so it must hold at least one entry
     * per row.
     */
    val workerList= ArrayList<String>()
    private val backgroud_colors = intArrayOf(R.drawable.green_button_backgroud, R.drawable.blue_button_backgroud,
            R.drawable.orange_backgroud, R.drawable.peach_backgroud,
            R.drawable.yellow_backgroud, R.drawable.golden_backgroud, R.drawable.blue_2_backgroud,
            R.drawable.dark_blue_backgroud, R.drawable.dark_green_backgroud, R.drawable.dark_pink_backgroud,
            R.drawable.brown_backgroud, R.drawable.pink_backgroud, R.drawable.grey_backgroud,  R.drawable.red_backgroud, R.drawable.purple_backgroud)

    /**
     * getItemCount returns numberOfWorkers, so 3 workers give a list of three empty strings that
     * binding can index before anything is typed.
     */
    init {
          for (i in 0 until itemCount) {
              workerList.add("")
        }
    }

    override fun getItemCount(): Int {
        return numberOfWorkers

    }

    /**
     * Rows still count numberOfWorkers, so data should have at least that many entries.
     */
    fun updateWorkersListData(data: List<String>) {
        workerList.clear()
        workerList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Does nothing when workerList is empty and leaves the shared list as it was. Otherwise it
     * replaces the shared list with the non-empty names in row order.
     */
    fun updateWorkers() {
        if (workerList.size > 0) {
            Singleton.getManagerInstance().getWorkerList().clear();
            for (name in workerList) {
                if (!TextUtils.isEmpty(name)) {
                    Singleton.getManagerInstance().getWorkerList().add(name);
                }


            }
        }
    }

    /**
     * Makes the same copy as updateWorkers, but clears the shared list even when workerList is
     * empty.
     */
    fun updateWorkersList() {
        Singleton.getManagerInstance().getWorkerList().clear();
        for (name in workerList) {
            if (!TextUtils.isEmpty(name)) {
                Singleton.getManagerInstance().getWorkerList().add(name);
            }


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.enter_work_name_item, parent, false)
        return ViewHolder(v)
    }
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mEditText.tag = position
        holder.mEditText.setText(workerList[position])
        // Gives an index from 0 to 13 into the drawable array. For example, position 16 gives 2,
        // the orange background.
        val j = position % 14
        holder.mEditText.background = mContext.resources.getDrawable(backgroud_colors[j])
        // One colour per row: a rebind overwrites the row's entry instead of adding another.
        val colors = Singleton.getManagerInstance().getColorList()
        if (position < colors.size) colors[position] = backgroud_colors[j] else colors.add(backgroud_colors[j])

        holder.mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val text = holder.mEditText.text!!
                // Blank or whitespace-only text is not written back, so the row keeps the last
                // non-blank name it had.
                if (!TextUtils.isEmpty(text.trim())) {

                    workerList[position]= editable.toString().trim { it <= ' ' };
                }

            }
        })

        holder.itemView.setOnClickListener {
        }
    }


    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var mEditText: AppCompatEditText = v.findViewById(R.id.et_worker_name)
    }

    /**
     * The id is the position itself.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position;
    }

}
