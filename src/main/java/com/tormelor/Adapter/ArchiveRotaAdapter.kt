/*
 * Shows the user's archived rotas in a RecyclerView list, lets a search string narrow them by
 * name, and sends delete or unarchive requests for a chosen rota. The constructor keeps the full
 * list as the source for filtering. The filter's results replace the displayed list, which item
 * count and binding read. Binding fills each row with the name, a reformatted creation date and a
 * colour, then wires three taps: one opens the rota in a calendar screen picked by type and shift
 * length, and two open confirmation dialogs. Each confirmed action posts a JSON request through
 * the app's shared Volley queue and, on success, asks the listener to reload the archive list.
 */
package com.tormelor.Adapter

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.ArchiveActivity
import com.tormelor.rota_management.ManualRotaCalenderView
import com.tormelor.rota_management.PersonalRotaCalenderView
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.rota_management.getArchiveRotas
import com.tormelor.rota_management.model.MySavedRota
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import java.text.SimpleDateFormat
import java.util.HashMap

import org.json.JSONObject

/**
 * The adapter holds two list references: mySavedRotas is what is displayed and can be replaced by
 * filtering, while mySavedRotasOriginal is the unfiltered source every search starts from.
 */
class ArchiveRotaAdapter(private var mySavedRotas: ArrayList<MySavedRota>, private val mContext:ArchiveActivity, val listener: getArchiveRotas) : RecyclerView.Adapter<ArchiveRotaAdapter.ViewHolder>(), Filterable {
    /**
     * Replaced in init with the constructor list, so this empty ArrayList never reaches filtering.
     */
    private var mySavedRotasOriginal : ArrayList<MySavedRota>  = ArrayList()
    /**
     * Row background colours, picked by row position in onBindViewHolder.
     */
    internal var backgroud_colors = intArrayOf(
        R.color.shining_green,
        R.color.yellow,
        R.color.orange,
        R.color.pink,
        R.color.grey,
        R.color.golden,
        R.color.blue_shade_2,
        R.color.dark_pink,
        R.color.blue,
        R.color.brown,
        R.color.colorPrimary,
        R.color.dark_green,
        R.color.peach,
        R.color.red,
        R.color.dark_blue)
    /**
     * Endpoint that receives user_id and rota_id to delete a rota.
     */
    private val delete_rota_api:String ="https://203.0.113.10/web_service_live/Rota_Delete";
    /**
     * Endpoint that receives user_id, rota_id and is_archive; this adapter sends "0" to unarchive.
     */
    private val archive_rota_api:String ="https://203.0.113.10/web_service_live/Rota_archive";
    /**
     * Keeps the incoming list as the filter source before any filter pass replaces mySavedRotas.
     */
    init{
        this.mySavedRotasOriginal = mySavedRotas;
     }



    /**
     * Counts the currently displayed list, so after a search it reflects only matching rotas.
     */
    override fun getItemCount(): Int {
        return mySavedRotas.size;
    }

    companion object {
        var StartDate = 0L
        var EndDate = 0L
        var RotaType = 0

    }
    override fun getFilter(): Filter {

        return object : Filter() {
            /**
             * Searches names over the unfiltered list; an empty query returns that list whole,
             * which restores every row.
             */
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
                val searchText = charSequence.toString()
                var filtered = mySavedRotasOriginal
                if (searchText.isNotEmpty()) {
                    val temp_mySavedRotas = ArrayList<MySavedRota>()
                    for (savedRota in filtered) {
                        // A rota matches when its name contains the query ignoring case, e.g.
                        // query "night" matches "Night Shift"; the second check compares against
                        // the original text with case kept. A null name throws here because of !!.
                        if (savedRota.rota_name!!.lowercase().contains(searchText.lowercase())||savedRota.rota_name!!.contains(charSequence)) {//search according to rotas names
                            temp_mySavedRotas.add(savedRota)
                        }}
                    filtered = temp_mySavedRotas
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Swaps the displayed list for the result and redraws all rows; the filter source
                // is left as it was.
                mySavedRotas = filterResults.values as ArrayList<MySavedRota>
                notifyDataSetChanged()
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_saved_rota_item, parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val rota: MySavedRota  = mySavedRotas[position];
        holder.mTextView.text=rota.rota_name;
        // Parses created_at as year-month-day and rewrites it as day-month-year; a value in
        // another layout makes parse throw during binding.
        holder.textView_date.text=SimpleDateFormat("dd-MM-yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(rota.created_at))
        holder.archive_rota.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_unarchive))
        // Position mod 14 picks the colour index, so the pattern repeats every 14 rows; e.g. row
        // 16 uses index 2.
        val pos = position % 14

        holder.item_layout_backgroud.setBackgroundColor(mContext.resources.getColor(backgroud_colors[pos]))

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {

                    // Clears the shared singleton before setting rotaId, so the opened screen sees
                    // this rota's id and no state left from a rota opened earlier.
                    Singleton.managerInstance.ClearSingleton()
                    Singleton.managerInstance.rotaId=rota.rota_id
                    // Type 6 opens the personal calendar and type 5 the manual one; any other type
                    // gets a month or week view chosen by shift length.
                    if (rota.type==6){
                        val intent: Intent = Intent(mContext, PersonalRotaCalenderView::class.java)
                        intent.putExtra("RotaName", rota.rota_name)
                        intent.putExtra("isFromHome", true)
                        // Maps shift length to workers per shift: 24 gives 1, 12 gives 2, and any
                        // other value, e.g. 8, gives 3. The initial 2 is overwritten in every
                        // branch.
                        var work_per_shift = 2
                        if(rota.shifts == 24){

                            work_per_shift = 1

                        }else if(rota.shifts == 12){

                            work_per_shift = 2

                        }else{

                            work_per_shift = 3
                        }
                        intent.putExtra("WorkerPerShift", work_per_shift)
                        mContext.startActivity(intent)
                    }else if (rota.type==5){
                        val intent: Intent = Intent(mContext, ManualRotaCalenderView::class.java)
                        intent.putExtra("RotaName", rota.rota_name)
                        intent.putExtra("isFromHome", true)
                        // Same mapping as the type 6 branch, passed on to the manual calendar.
                        var work_per_shift = 2
                        if(rota.shifts == 24){

                            work_per_shift = 1

                        }else if(rota.shifts == 12){

                            work_per_shift = 2

                        }else{

                            work_per_shift = 3
                        }
                        intent.putExtra("WorkerPerShift", work_per_shift)
                        mContext.startActivity(intent)
                    } else {

                        // For other types, 24-hour shifts open the full month calendar and every
                        // other length opens the weekly view; neither gets WorkerPerShift.
                        if(rota.shifts == 24){

                            val intent: Intent = Intent(mContext, FullMonthCalendar::class.java)
                            intent.putExtra("RotaName", rota.rota_name)
                            intent.putExtra("isFromHome", true)
                            mContext.startActivity(intent)

                        }else{

                            val intent: Intent = Intent(mContext, WeeklyCalenderActivity::class.java)
                            intent.putExtra("RotaName", rota.rota_name)
                            intent.putExtra("isFromHome", true)
                            mContext.startActivity(intent)

                        }

                    }
            }

        })

        // Deletion starts only from the dialog's YES button; No just dismisses the dialog.
        holder.m_delete_image.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val mBuilder = AlertDialog.Builder(mContext)
                mBuilder.setTitle("Delete Rota ")

                mBuilder.setMessage("Are you sure you want to delete this rota ?")

                val dialogPositiveButton = mBuilder.setPositiveButton("YES") { dialog, which ->
                    DeleteRota(rota.rota_id.toString(),mContext)
                 }
                val dialogNegativeButton = mBuilder.setNegativeButton("No") { dialog, which ->
                 }
                val mAlertDialog = mBuilder.create()
                mAlertDialog.show()

            }
        })
        // The icon was set to the unarchive drawable above; confirming calls ArchiveRota for this
        // row's rota id.
        holder.archive_rota.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val mBuilder = AlertDialog.Builder(mContext)
                mBuilder.setTitle("Archive Rota")

                mBuilder.setMessage("Are you sure you want to unarchive this rota ?")

                val dialogPositiveButton = mBuilder.setPositiveButton("YES") { dialog, which ->
                    ArchiveRota(rota.rota_id.toString(),mContext)
                }
                val dialogNegativeButton = mBuilder.setNegativeButton("No") { dialog, which ->
                }
                val mAlertDialog = mBuilder.create()
                mAlertDialog.show()

            }

        })
    }
    /**
     * Looks up each row's views once when the holder is created, so rebinding only sets text,
     * colour and listeners.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v){

        var mTextView: TextView = v.findViewById(R.id.textView);
        var textView_date :TextView = v.findViewById(R.id.textView_date);
        var m_delete_image :ImageView =  v.findViewById(R.id.delete_rota);
        var archive_rota :ImageView =  v.findViewById(R.id.archive_rota);

        var item_layout_backgroud: LinearLayout = v.findViewById(R.id.linear_layout_item);
    }


    /**
     * Builds the body from the session's user id and the given rota id, posts it, and on a
     * response asks the listener to fetch the archive list again.
     */
    fun DeleteRota(rota_id :String,context :Context){

        // Throws if the session details have no "id" entry, before any request is built.
        var user_id:String = UserSession(mContext).getUserDetails().get("id")!!;
        val delet_rota_params = HashMap<String, String>()
        delet_rota_params["user_id"] = user_id
        delet_rota_params["rota_id"] = rota_id

        val delete_rota =
            object : JsonObjectRequest(Method.POST, delete_rota_api, JSONObject(delet_rota_params as Map<*, *>),
                Response.Listener { response ->
                    Log.d("deleteresponse",response.toString())
                    // The adapter's lists are not changed here; the shown rows change only through
                    // the listener's reload.
                    listener.getArchiverotasApiCall();
                  },
                Response.ErrorListener { error ->
                    Log.d("response",error.toString())
                    VolleyLog.d("response", "Error: " + error.message)
                }) {

                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    // Declares a JSON content type for the body built from the parameter map.
                    headers["Content-Type"] = "application/json"
                    return headers
                }



                // When the server sent a response body, the error is replaced by one with an empty
                // message, so the error listener logs no server detail; errors without a body,
                // such as timeouts, pass through unchanged.
                override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        return  VolleyError("")
                    }
                    return volleyError
                }

            }

        // Queues on the app-wide request queue; the response callbacks run after this method has
        // returned.
        AppController.managerInstance.addToRequestQueue(delete_rota)


    }
    /**
     * Follows the same steps as DeleteRota but posts to the archive endpoint with is_archive set
     * to "0". The success toast uses the passed context rather than the adapter's activity.
     */
    fun ArchiveRota(rota_id :String,context :Context){

        var user_id:String = UserSession(mContext).getUserDetails().get("id")!!;
        val delet_rota_params = HashMap<String, String>()
        delet_rota_params["user_id"] = user_id
        delet_rota_params["rota_id"] = rota_id
        delet_rota_params["is_archive"] = "0"

        val archive_rota =
            object : JsonObjectRequest(Method.POST, archive_rota_api, JSONObject(delet_rota_params as Map<*, *>),
                Response.Listener { response ->
                    Toast.makeText(context, " Rota added to My saved rota", Toast.LENGTH_SHORT).show();
                    // Reloads the archive list so the rota's new state shows on this screen.
                    listener.getArchiverotasApiCall();

                },
                Response.ErrorListener { error ->
                    Log.d("response",error.toString())
                    VolleyLog.d("response", "Error: " + error.message)
                }) {

                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Content-Type"] = "application/json"
                    return headers
                }
                // Same error rewriting as in DeleteRota: a response with a body yields an error
                // with an empty message.
                override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        return  VolleyError("")
                    }
                    return volleyError
                }
            }
        // Sending is asynchronous; the toast and reload happen only in the success callback.
        AppController.managerInstance.addToRequestQueue(archive_rota)

    }
}
