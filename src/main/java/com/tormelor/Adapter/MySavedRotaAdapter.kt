/*
 * Shows the user's saved rotas as a RecyclerView list, each row with the rota name, its creation
 * date, a background colour and delete and archive buttons. The adapter keeps a full list and a
 * displayed list; getFilter narrows the displayed list by name, and onBindViewHolder and
 * getItemCount read only the displayed list. Tapping a row stores the rota id in the Singleton and
 * opens one of four calendar screens, chosen by the rota's type and shift length. Delete and
 * archive each ask for confirmation, then POST a JSON body through the AppController request
 * queue; a successful delete asks the listener to reload rotas, while a successful archive removes
 * the row locally.
 */
package com.tormelor.Adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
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

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.tormelor.AppController
import com.tormelor.R
import com.tormelor.fullmonthview.FullMonthCalendar
import com.tormelor.rota_management.ManualRotaCalenderView
import com.tormelor.rota_management.PersonalRotaCalenderView
import com.tormelor.rota_management.RotaActivity
import com.tormelor.rota_management.WeeklyCalenderActivity
import com.tormelor.rota_management.getRotas
import com.tormelor.rota_management.model.MySavedRota
import com.tormelor.util.Singleton
import com.tormelor.util.UserSession

import java.text.SimpleDateFormat

import org.json.JSONObject

class MySavedRotaAdapter(mySavedRotas: ArrayList<MySavedRota>, mContext: RotaActivity, val listener: getRotas) : RecyclerView.Adapter<MySavedRotaAdapter.ViewHolder>(),
    Filterable {

    /**
     * Row colours are picked by position in onBindViewHolder, so neighbouring rows get different
     * colours; because the index is taken modulo 14, the pattern repeats every 14 rows.
     */
    internal var backgroud_colors = intArrayOf(R.color.shining_green, R.color.yellow, R.color.orange, R.color.pink, R.color.grey, R.color.golden,
        R.color.blue_shade_2, R.color.dark_pink, R.color.blue, R.color.brown, R.color.colorPrimary, R.color.dark_green, R.color.peach, R.color.red, R.color.dark_blue)

    /**
     * The list currently shown and counted by getItemCount; publishResults replaces it with each
     * filter result.
     */
    var mySavedRotas = ArrayList<MySavedRota>()
    val mContext : RotaActivity
    /**
     * Companion fields are shared by every instance of the adapter rather than held per list.
     */
    companion object {
        var StartDate: Long = 0
        var EndDate: Long = 0
        var RotaType:Int=0
    }



    private val delete_rota_api = "https://203.0.113.10/web_service_live/Rota_Delete"
    private val archive_rota_api = "https://203.0.113.10/web_service_live/Rota_archive"

    /**
     * Unfiltered source that every filter pass starts from, so clearing the search text brings
     * back all rotas.
     */
    private var mySavedRotasOriginal = ArrayList<MySavedRota>()

    /**
     * Both lists start as the same list object passed in; only publishResults later points
     * mySavedRotas at a different list.
     */
    init{
        this.mContext = mContext
        this.mySavedRotas = mySavedRotas
        this.mySavedRotasOriginal = mySavedRotas
    }

    // Describes an item view and its place within the RecyclerView
    inner class ViewHolder(v: View, viewType: Int) : RecyclerView.ViewHolder(v) {

        var mTextView = v.findViewById<TextView>(R.id.textView)
        var textView_date = v.findViewById<TextView>(R.id.textView_date)
        var m_delete_image  = v.findViewById<ImageView>(R.id.delete_rota)
        var archive_rota  = v.findViewById<ImageView>(R.id.archive_rota)
        var item_layout_backgroud  = v.findViewById<LinearLayout>(R.id.linear_layout_item)

    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = mySavedRotas.size

    // Create a new view, which defines the UI of the list item
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_saved_rota_item, parent, false)

        return ViewHolder(itemView, position)

    }

    override fun getFilter(): Filter? {
        return object : Filter() {
            /**
             * Android's Filter runs this off the main thread, so it only builds a result and
             * leaves the adapter's lists untouched. An empty query returns the full original list;
             * otherwise a rota is kept when its name contains the query ignoring case, e.g.
             * "night" matches "Night Shift".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults? {
                val filterString = charSequence.toString()
                var filtered = mySavedRotasOriginal
                if (filterString.length != 0) {
                    val filterList = ArrayList<MySavedRota>()
                    for (rotas in filtered) {
                        if (rotas.rota_name!!.lowercase().contains(filterString.lowercase())
                            || rotas.rota_name!!.contains(
                            charSequence
                            )
                        ) {
                            filterList.add(rotas)
                        }
                    }
                    filtered = filterList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Runs on the main thread after performFiltering; swapping the displayed list and
                // calling notifyDataSetChanged redraws every row from the filtered data.
                mySavedRotas = filterResults.values as ArrayList<MySavedRota>
                notifyDataSetChanged()
            }
        }
    }


    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        var mySavedRota = mySavedRotas[position]
        holder.mTextView.setText(mySavedRota.rota_name)
        // Example: the row at position 17 gets 17 % 14 = 3, the fourth colour in backgroud_colors.
        var index = position % 14
        holder.item_layout_backgroud.setBackgroundColor(mContext.getResources().getColor(backgroud_colors[index]))
        // created_at is read as year-month-day and shown as day-month-year; parse reads from the
        // start of the string, so text after the date part is ignored.
        holder.textView_date.setText(SimpleDateFormat("dd-MM-yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(mySavedRota.created_at)))



        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The Singleton is cleared before the rota id is set, so the id is stored on a
                // freshly cleared instance before the next screen opens.
                Singleton.getManagerInstance().ClearSingleton()
                Singleton.getManagerInstance().setRotaId(mySavedRota.rota_id);
                // The screen is chosen in this order: type 6 opens the personal calendar, type 5
                // opens the manual calendar, any other type with 24-hour shifts opens the
                // full-month calendar, and everything else opens the weekly calendar.
                if (mySavedRota.type == 6) {
                    var intent = Intent(mContext, PersonalRotaCalenderView::class.java)
                    intent.putExtra("RotaName", mySavedRota.rota_name)
                    intent.putExtra("isFromHome", true)
                    // WorkerPerShift comes from the shift length: 24 gives 1, 12 gives 2, and any
                    // other value, for example 8, gives 3. The starting value of 2 is always
                    // overwritten.
                    var workerDays = 2;
                    if (mySavedRota.shifts == 24) {
                        workerDays = 1;
                    } else {
                        if (mySavedRota.shifts == 12) {
                            workerDays = 2;
                        } else {
                            workerDays = 3;
                        }
                    }
                    intent.putExtra("WorkerPerShift", workerDays)
                    mContext.startActivity(intent)
                } else if (mySavedRota.type == 5) {
                    var intent = Intent(mContext, ManualRotaCalenderView::class.java)
                    intent.putExtra("RotaName", mySavedRota.rota_name)
                    intent.putExtra("isFromHome", true)
                    var workerDays = 2;
                    if (mySavedRota.shifts == 24) {
                        workerDays = 1;
                    } else {
                        if (mySavedRota.shifts == 12) {
                            workerDays = 2;
                        } else {
                            workerDays = 3;
                        }
                    }
                    intent.putExtra("WorkerPerShift", workerDays)
                    mContext.startActivity(intent)
                } else if (mySavedRota.shifts == 24) {
                    var intent = Intent(mContext, FullMonthCalendar::class.java)
                    intent.putExtra("RotaName", mySavedRota.rota_name)
                    intent.putExtra("isFromHome", true)
                    mContext.startActivity(intent)

                } else {
                    var intent = Intent(mContext, WeeklyCalenderActivity::class.java)
                    intent.putExtra("RotaName", mySavedRota.rota_name)
                    intent.putExtra("isFromHome", true)
                    mContext.startActivity(intent)
                }
            }
        })

        // Nothing is sent until the user confirms with YES; choosing No just closes the dialog.
        holder.m_delete_image.setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                var  builder =  AlertDialog.Builder(mContext)
                builder.setTitle("Delete Rota ")
                builder.setMessage("Are you sure you want to delete this rota ?")
                builder.setPositiveButton("YES", object :  DialogInterface.OnClickListener  {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                       // The row's rota is captured when the row is bound, so the id sent is the
                       // one shown on that row at bind time.
                       DeleteRota(mySavedRota.rota_id.toString(),mContext)
                    }

                })
                builder.setNegativeButton("No", object :  DialogInterface.OnClickListener  {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                    }

                })
                val dialog=builder.create()
                dialog.show()
            }
        })

        holder.archive_rota.setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                var  builder =  AlertDialog.Builder(mContext)
                builder.setTitle("Archive Rota")
                builder.setMessage("Are you sure you want to archive this rota ?")
                builder.setPositiveButton("YES", object :  DialogInterface.OnClickListener  {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        ArchiveRota(mySavedRota.rota_id.toString(),mContext)
                    }

                })
                builder.setNegativeButton("No", object :  DialogInterface.OnClickListener  {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                    }

                })
                val dialog=builder.create()
                dialog.show()
            }
        })
    }



    /**
     * Sends the archive request for one rota. The request body has the user id from UserSession,
     * the rota id and an is_archive flag of "1".
     */
    fun ArchiveRota(rota_id : String, context: Context) {
        val userInfo = UserSession(mContext).userDetails
        val user_id = userInfo.get("id")
        val request_Data = java.util.HashMap<String, String?>()
        // The session must hold an "id"; if it does not, the !! throws NullPointerException before
        // any request is queued.
        request_Data["user_id"] = user_id!!
        request_Data["rota_id"] = rota_id
        request_Data["is_archive"] = "1"
        val jsonObjReq = object : JsonObjectRequest(
            Method.POST,
            archive_rota_api,
            JSONObject(request_Data), object : Response.Listener<JSONObject?> {
                override fun onResponse(response: JSONObject?) {
                    Log.d("deleteresponse", response.toString())
                    // The row is removed only after the server responds successfully, matched by
                    // comparing ids as strings, then the list is redrawn without a reload from the
                    // server.
                    mySavedRotasOriginal.removeAll { it.rota_id.toString() == rota_id }
                    mySavedRotas.removeAll { it.rota_id.toString() == rota_id }
                    notifyDataSetChanged()
                }

            }, object : Response.ErrorListener {
                // Failures are only logged: the row stays in the list and the user sees no
                // message.
                override fun onErrorResponse(error: VolleyError) {
                    Log.d("response", error.toString())
                    VolleyLog.d("response", "Error: " + error.message)
                }
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String?> {
                val headers = HashMap<String, String?>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            // When the server sent a response body, the error is replaced by one with an empty
            // message, so the logs above show no detail for such failures; errors without a body,
            // such as timeouts, pass through unchanged.
            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return VolleyError("")
                }
                return volleyError
            }
        }
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }

    /**
     * Sends the delete request with the user id and the rota id. The session must hold an "id", or
     * the !! throws before any request is queued.
     */
    fun DeleteRota(rota_id : String, context: Context) {
        val userInfo = UserSession(mContext).userDetails
        val user_id = userInfo.get("id")
        val request_Data = HashMap<String, String?>()
        request_Data["user_id"] = user_id!!
        request_Data["rota_id"] = rota_id
        val jsonObjReq = object : JsonObjectRequest(
            Method.POST,
            delete_rota_api,
            JSONObject(request_Data), object : Response.Listener<JSONObject?> {
                override fun onResponse(response: JSONObject?) {
                    Log.d("deleteresponse", response.toString())
                    // Instead of removing the row locally, a successful delete asks the listener
                    // to fetch the rotas again, so the list is refreshed from the server.
                    listener.getrotasApiCall()
                }

            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    Log.d("response", error.toString())
                    VolleyLog.d("response", "Error: " + error.message)
                }
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String?> {
                val headers = HashMap<String, String?>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return VolleyError("")
                }
                return volleyError
            }
        }
        // Queuing the request is all this method does: it returns at once, and the list changes
        // only later, inside the success callback.
        AppController.getManagerInstance().addToRequestQueue(jsonObjReq)
    }


}
