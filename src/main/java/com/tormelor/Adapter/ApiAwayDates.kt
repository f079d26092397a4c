/*
 * Shows one card per RotaWithAwayDate and turns date picks into away records held by
 * Singleton.getManagerInstance(). onBindViewHolder fills the worker name, a background colour and
 * the first date model into fixed fields. It then builds a From/To block in code for every further
 * model, and add_more_dates appends empty blocks of the same shape. Start pickers only set the
 * shared startDate. An end pick is the step that records anything: when a previous range is known
 * it asks the manager to remove it, then calls setAwayDates for per-day entries and adds one
 * JsonWorkerAwayModel. Start pickers are bounded by the rota start and end from the manager, and
 * end pickers by the rota end and, when one is set, the pair's start.
 */
package com.tormelor.Adapter

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.R
import com.tormelor.fullmonthview.CalendarHelper
import com.tormelor.rota_management.model.JsonWorkerAwayModel
import com.tormelor.rota_management.model.JsonWorkerMustModel
import com.tormelor.rota_management.model.RotaWithAwayDate
import com.tormelor.rota_management.model.WorkerAwayModel
import com.tormelor.util.Singleton
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Adapter for one row per RotaWithAwayDate. startDate, endDate, timestamp, tag and myCalendar are
 * single fields on the adapter, so every row and every date picker reads and writes the same
 * values. An end picker first reads startDate back from the start field of its own From/To pair.
 */
class ApiAwayDates(private val rotaWithAwayDates: ArrayList<RotaWithAwayDate>, @JvmField val mContext: Context) : RecyclerView.Adapter<ApiAwayDates.ViewHolder>() {
    /**
     * Holds the millisecond time of the most recently parsed pick, start or end, from any row.
     * Every successful pick overwrites it.
     */
    internal var timestamp: Long = 0
    /**
     * Set by any end picker to the parsed pick and cleared by any end picker's cancel.
     * setAwayDates and the JSON entry receive this value right after it is assigned.
     */
    internal var endDate: Date? = null
    /**
     * Written by start pickers, cleared by their cancel, and overwritten when an end field is
     * clicked. Its value when an end date is set decides whether a removal, the per-day entries
     * and the JSON entry happen at all.
     */
    internal var startDate: Date? = null
    /**
     * Counter for the ids of generated start fields. Each generated field takes tag + 1 and stores
     * it back, so the ids run 1, 2, 3 across all rows, rebinds and add clicks, and the counter is
     * not reset.
     */
    internal var tag: Int = 0
    /**
     * Fifteen background drawables. A row picks one by position % 14, so positions 0 and 14 share
     * index 0 and position 16 uses index 2.
     */
    private val backgroud_colors: IntArray = intArrayOf(R.drawable.green_button_backgroud, R.drawable.blue_button_backgroud, R.drawable.orange_backgroud, R.drawable.peach_backgroud, R.drawable.yellow_backgroud, R.drawable.golden_backgroud, R.drawable.blue_2_backgroud, R.drawable.dark_blue_backgroud, R.drawable.dark_green_backgroud, R.drawable.dark_pink_backgroud, R.drawable.brown_backgroud, R.drawable.pink_backgroud, R.drawable.grey_backgroud, R.drawable.red_backgroud, R.drawable.purple_backgroud)
    /**
     * Read once, in init, to capture today's year, month and day.
     */
    internal var mcurrentTime = Calendar.getInstance()
    internal var day: Int = 0
    /**
     * Pattern used both to show model dates and to parse field text back. A field still showing
     * the literal "dd-MM-yyyy" placeholder does not parse, and the handlers turn that failure into
     * null.
     */
    internal var formatter: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
    internal var month: Int = 0
    /**
     * Shared scratch calendar. Each picker writes the chosen year, month and day into it only to
     * format the field text; its time of day stays as it was at creation. The stored dates come
     * from parsing the rebuilt string instead.
     */
    internal var myCalendar = Calendar.getInstance()
    /**
     * Scratch list rebuilt by each setAwayDates call and then appended to the manager's list.
     */
    internal var workerAwayModels: ArrayList<WorkerAwayModel> = ArrayList<WorkerAwayModel>()
    var workers_must_json_array: ArrayList<JsonWorkerMustModel> = ArrayList<JsonWorkerMustModel>()
    internal var year: Int = 0

    /**
     * Looks up the row's views once, so binds and click handlers reuse the references.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var add_more_dates: TextView
        var item_layout_backgroud: CardView
        var linearLayout_ad_views: LinearLayout
        var mWorkerName: TextView
        var must_work_end_date: TextView
        var must_work_start_date: TextView

        init {
            this.mWorkerName = v.findViewById(R.id.tv_name_of_worker)
            this.must_work_start_date = v.findViewById(R.id.tv_worker_must_work_from_date)
            this.must_work_end_date = v.findViewById(R.id.tv_worker_must_work_to_date)
            this.add_more_dates = v.findViewById(R.id.tv_add_more_dates)
            // Card whose background is swapped per position from backgroud_colors.
            this.item_layout_backgroud = v.findViewById(R.id.linear_layout_worker_must_work_date)
            // Container that holds the generated From/To blocks; onBindViewHolder empties it
            // before rebuilding.
            this.linearLayout_ad_views = v.findViewById(R.id.linear_layout_add_views)
        }
    }

    /**
     * Stores today's year, day and month in the adapter's fields at construction.
     */
    init {
        this.year = mcurrentTime.get(Calendar.YEAR)
        this.day = mcurrentTime.get(Calendar.DAY_OF_MONTH)
        this.month = mcurrentTime.get(Calendar.MONTH)
    }

    // Adds one away entry per day from fromDate up to and including toDate
    fun setAwayDates(name: String, fromDate: Date?, toDate: Date?) {
        // Clearing first means the list holds only this call's range when it is appended to the
        // manager, so earlier ranges are not appended twice.
        workerAwayModels.clear()

        // If either date is null, or the start is after the end, nothing is added and the scratch
        // list stays empty. Equal dates pass this check.
        if (fromDate != null && toDate != null && !fromDate.after(toDate)) {
            var datim = CalendarHelper.convertDateToDateTime(fromDate)
            val finaltime = CalendarHelper.convertDateToDateTime(toDate)
             // Walks from the start day up to, but not including, the end day. For example, days 3
             // to 5 add 3 and 4 here, and the end day is appended after the loop, giving three
             // entries. With equal dates the loop does not run and only the end entry is added.
             while(datim.lt(finaltime)){
                 val awayModel = WorkerAwayModel()
                 awayModel.name = name
                 awayModel.dateTime = datim
                 workerAwayModels.add(awayModel)
                 // Advances one calendar day per pass, so the loop ends once datim reaches
                 // finaltime.
                 datim = datim.plusDays(1)
             }

                // There is no duplicate check here; an end picker first removes its pair's old range.
                val awayModel = WorkerAwayModel()
                awayModel.name = name
                awayModel.dateTime = finaltime
                workerAwayModels.add(awayModel)
            // Adds only this range's days to the Singleton's list.
            Singleton.getManagerInstance().workerAwayModels.addAll(workerAwayModels)
        }
    }

    /**
     * One row per RotaWithAwayDate in the list passed to the constructor.
     */
    override fun getItemCount(): Int {
        return this.rotaWithAwayDates.size
    }

    /**
     * Uses the position as the id, so ids follow list order rather than item identity.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Gives each position its own view type, so a recycled holder is only reused for the same
     * position. Generated blocks of one row therefore cannot be bound into another row's holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Only delegates to RecyclerView.Adapter.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.worker_must_work_date_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Listeners set up below capture this holder, not the position, and read the worker name
        // back from the holder's text.
        val date: RotaWithAwayDate = rotaWithAwayDates[position]
        holder.mWorkerName.setText(date.getName())

        // Colour choice from the position; for example, position 15 gives index 1.
        val colorIndex: Int = position % 14
        holder.item_layout_backgroud.setBackgroundResource(backgroud_colors[colorIndex])


        // Debug log of the bound model.
        Log.d("model", date.toString())

        // linearLayout_ad_views is cleared, then each bind of a holder appends one generated From/To
        // block for every date model after the first.
        holder.linearLayout_ad_views.removeAllViews()
        // With null or empty date models nothing is generated and the fixed start and end fields
        // keep the text they already had.
        if (date.getDateModels() != null && date.getDateModels()!!.isNotEmpty()) {
            var index: Int = 0
            val dateModelListSize: Int = date.getDateModels()!!.size
            while (index < dateModelListSize) {
                // The first model fills the fixed fields from the layout. Each later model gets a
                // generated block.
                if (index == 0) {
                    holder.must_work_start_date.setText(this.formatter.format(date.getDateModels()!![index].startDate))
                    holder.must_work_end_date.setText(this.formatter.format(date.getDateModels()!![index].endDate))

                } else {
                    // A generated block is a horizontal row holding "From:" and the start field, a
                    // second row holding "To:" and the end field, and a divider, appended in that
                    // order.
                    val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.setMargins(0, 0, 0, 0)
                    val linearLayout = LinearLayout(mContext)
                    linearLayout.setLayoutParams(params)
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL)

                    val textViewParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    textViewParams.setMargins(0, 10, 0, 10)
                    val fromtv = TextView(mContext)
                    fromtv.setTypeface(null, Typeface.BOLD)
                    fromtv.setTextColor(mContext.resources.getColor(com.tormelor.R.color.textWhite))
                    fromtv.setLayoutParams(textViewParams)
                    fromtv.setText("From:")
                    linearLayout.addView(fromtv)

                    val textViewParams_edit: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    textViewParams_edit.setMargins(0, 10, 0, 10)
                    val tvStart = TextView(mContext)
                    tvStart.setTypeface(null, Typeface.BOLD)
                    tvStart.setTextColor(mContext.resources.getColor(com.tormelor.R.color.textWhite))
                    tvStart.setLayoutParams(textViewParams_edit)
                    tvStart.setGravity(Gravity.END)
                    tvStart.setText(formatter.format(date.getDateModels()!![index].startDate))
                    // Gives this start field a fresh id from the tag counter, for example 4 when
                    // tag was 3.
                    tvStart.setId(tag + 1)
                    tag = tvStart.getId()

                    Log.d("ids", tvStart.getId().toString())

                    // Picking a start here only updates this field and the shared startDate.
                    // Nothing is recorded until the paired end is picked.
                    tvStart.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The dialog opens on today's date; the outer year, month and day are
                            // shadowed by these locals.
                            val c: Calendar = Calendar.getInstance()
                            val year: Int = c.get(Calendar.YEAR)
                            val month: Int = c.get(Calendar.MONTH)
                            val day: Int = c.get(Calendar.DAY_OF_MONTH)

                            var datePickerDialog = DatePickerDialog(mContext,
                                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                                    myCalendar.set(Calendar.YEAR, year)
                                    myCalendar.set(Calendar.MONTH, month)
                                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                                    val myFormat = "dd-MM-yyyy"
                                    val dayOfMonth1: String = dayOfMonth.toString()
                                    val sdf = SimpleDateFormat(myFormat, Locale.US)
                                    tvStart.setText(sdf.format(myCalendar.getTime()))
                                    // The picker's month is 0-based, hence month + 1. Day 7 with
                                    // month index 2 builds "7-3-" followed by the year, which the
                                    // lenient dd-MM-yyyy parser reads as the 7th of March.
                                    val newDate: String = dayOfMonth1 + "-" + (month + 1) + "-" + year
                                    val sdf2 = SimpleDateFormat("dd-MM-yyyy")
                                    var date: Date? = null
                                    try {
                                        date = sdf2.parse(newDate)
                                        // Only the shared fields change here; no away record is
                                        // written by a start pick.
                                        timestamp = date.time
                                        startDate = date

                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }
                                }, year, month, day)
                            // Cancelling clears this field and the shared startDate, so a later end
                            // pick adds no away days until a start is chosen again.
                            datePickerDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                                override fun onCancel(dialog: DialogInterface) {
                                    tvStart.setText("dd-MM-yyyy")
                                    startDate = null
                                }
                            })
                            // Restricts the start to the rota window from the manager, given in
                            // milliseconds as DatePicker expects.
                            datePickerDialog.datePicker.minDate = Singleton.getManagerInstance().getmRotaStartDate()
                            datePickerDialog.datePicker.maxDate = Singleton.getManagerInstance().getmRotaEndDate()

                            datePickerDialog.show()
                        }
                    })
                    linearLayout.addView(tvStart)

                    val linearparams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    linearparams.setMargins(0, 10, 0, 0)
                    val linearLayout2 = LinearLayout(mContext)
                    linearLayout2.setLayoutParams(linearparams)
                    linearLayout2.setOrientation(LinearLayout.HORIZONTAL)

                    val textViewParams2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    textViewParams2.setMargins(0, 20, 0, 10)
                    val toTv = TextView(mContext)
                    toTv.setTypeface(null, Typeface.BOLD)
                    toTv.setTextColor(mContext.resources.getColor(com.tormelor.R.color.textWhite))
                    toTv.setLayoutParams(textViewParams2)
                    toTv.setText("To:")
                    linearLayout2.addView(toTv)

                    val textViewParams_edit2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    textViewParams_edit2.setMargins(0, 20, 0, 10)
                    val tvEnd = TextView(mContext)
                    tvEnd.setTypeface(null, Typeface.BOLD)
                    tvEnd.setTextColor(mContext.resources.getColor(com.tormelor.R.color.textWhite))
                    tvEnd.setLayoutParams(textViewParams_edit2)
                    tvEnd.setGravity(Gravity.END)
                    // The end field starts with the model's end date, so a later end pick has a
                    // previous end to pass for removal.
                    tvEnd.setText(formatter.format(date.getDateModels()!![index].endDate))

                    tvEnd.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // If this pair's start field still shows the placeholder, parsing
                            // fails and startDate becomes null. In that case no minDate is set and
                            // the later pick records nothing.
                            startDate = try { formatter.parse(tvStart.text.toString()) } catch (e: ParseException) { null }
                            val c: Calendar = Calendar.getInstance()
                            val year: Int = c.get(Calendar.YEAR)
                            val month: Int = c.get(Calendar.MONTH)
                            val day: Int = c.get(Calendar.DAY_OF_MONTH)


                        var datePickerDialog = DatePickerDialog(mContext,
                            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                                myCalendar.set(Calendar.YEAR, year)
                                myCalendar.set(Calendar.MONTH, month)
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                                val myFormat = "dd-MM-yyyy"
                                val dayOfMonth1: String = dayOfMonth.toString()
                                val sdf = SimpleDateFormat(myFormat, Locale.US)
                                // The previous end must be read before the field text is
                                // overwritten on the next line. A placeholder fails to parse, so
                                // the first pick on a blank pair removes nothing.
                                val oldEnd = try { formatter.parse(tvEnd.text.toString()) } catch (e: ParseException) { null }
                                tvEnd.setText(sdf.format(myCalendar.getTime()))
                                val newDate: String = dayOfMonth1 + "-" + (month + 1) + "-" + year
                                val sdf2 = SimpleDateFormat("dd-MM-yyyy")
                                var date: Date? = null
                                try {
                                    date = sdf2.parse(newDate)
                                    timestamp = date.time
                                    endDate = date
                                    // Removal runs only when both the pair's start and its
                                    // previous end are known, and uses the current startDate with
                                    // the previous end.
                                    if (startDate != null && oldEnd != null) Singleton.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.text.toString(), startDate, oldEnd)
                                    // Passes the shared startDate and endDate. If the start is
                                    // null or after the end, setAwayDates adds nothing.
                                    setAwayDates(
                                        holder.mWorkerName.text.toString(),
                                        startDate,
                                        endDate
                                    )
                                    // The JSON entry is added when a start exists and is not after
                                    // the end. endDate!! cannot fail here because it was assigned
                                    // just above.
                                    if (startDate != null && !startDate!!.after(endDate)) {
                                        val workerAwayModel = JsonWorkerAwayModel(holder.mWorkerName.text.toString(), startDate!!, endDate!!)
                                        Singleton.getManagerInstance().getJsonWorkerAwayModels().add(workerAwayModel)
                                    }

                                } catch (e: ParseException) {
                                    // If the rebuilt string fails to parse, the removal, the
                                    // per-day entries and the JSON entry are all skipped, although
                                    // the field text has already changed.
                                    e.printStackTrace()
                                }
                            }, year, month, day)
                            datePickerDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                                override fun onCancel(dialog: DialogInterface) {
                                    tvEnd.setText("dd-MM-yyyy")
                                    // Cancelling resets only this field and endDate. Entries
                                    // already recorded for this pair stay in the manager.
                                    endDate = null
                                }
                            })
                            // The end cannot be picked before this pair's start. With no start
                            // set, only the rota end bounds it.
                            if(startDate != null)
                                // startDate is a parsed day at midnight, so the start day itself
                                // can still be chosen as the end.
                                datePickerDialog.datePicker.minDate = startDate!!.time
                            datePickerDialog.datePicker.maxDate = Singleton.getManagerInstance().getmRotaEndDate()

                            datePickerDialog.show()
                        }
                    })
                    linearLayout2.addView(tvEnd)

                    // The divider is 3 pixels tall across the full width.
                    val viewParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3)
                    viewParams.setMargins(0, 20, 0, 20)
                    val view = View(mContext)
                    view.setBackgroundColor(mContext.resources.getColor(com.tormelor.R.color.view_color))
                    view.setLayoutParams(viewParams)

                    // These three children make one block. Their order is what puts From above To
                    // above the divider.
                    holder.linearLayout_ad_views.addView(linearLayout)
                    holder.linearLayout_ad_views.addView(linearLayout2)
                    holder.linearLayout_ad_views.addView(view)

                }
                ++index
            }
        }
        // Start listener for the fixed fields. Like the generated ones, it only sets startDate and
        // the field text.
        holder.must_work_start_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c[Calendar.YEAR]
                val month = c[Calendar.MONTH]
                val day = c[Calendar.DAY_OF_MONTH]
                val datePickerDialog  = DatePickerDialog(mContext,
                    DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->

                        myCalendar.set(Calendar.YEAR, year)
                        myCalendar.set(Calendar.MONTH, month)
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val myFormat = "dd-MM-yyyy"
                        val dayOfMonth1 = dayOfMonth.toString()
                        val sdf = SimpleDateFormat(myFormat, Locale.US)
                        // Shows the chosen day in dd-MM-yyyy with US locale digits; the end
                        // handlers later parse this text back.
                        holder.must_work_start_date.setText(sdf.format(myCalendar.getTime()))
                        val newDate = dayOfMonth1 + "-" + (month + 1) + "-" + year
                        val sdf2 = SimpleDateFormat("dd-MM-yyyy")
                        var date: Date? = null
                        try {
                            date = sdf2.parse(newDate)
                            timestamp = date.time
                            startDate = date

                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }, year, month, day)
                datePickerDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface) {
                        holder.must_work_start_date.setText("dd-MM-yyyy")
                        startDate = null
                    }
                })

                // Bounds the first start pick to the rota window from the manager.
                datePickerDialog.datePicker.minDate = Singleton.getManagerInstance().getmRotaStartDate()
                datePickerDialog.datePicker.maxDate = Singleton.getManagerInstance().getmRotaEndDate()

                datePickerDialog.show()
            }
        })

        // Picking an end is what commits the range. It replaces the range the row held before with
        // per-day away entries and one JSON entry, using the start shown on the row.
        holder.must_work_end_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the start from this row's fixed start field; a placeholder there gives
                // null, so the end pick records nothing.
                startDate = try { formatter.parse(holder.must_work_start_date.text.toString()) } catch (e: ParseException) { null }
                val c = Calendar.getInstance()
                val year = c[Calendar.YEAR]
                val month = c[Calendar.MONTH]
                val day = c[Calendar.DAY_OF_MONTH]
                val datePickerDialog   = DatePickerDialog(mContext,
                    DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->

                        myCalendar.set(Calendar.YEAR, year)
                        myCalendar.set(Calendar.MONTH, month)
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val myFormat = "dd-MM-yyyy"
                        val dayOfMonth1 = dayOfMonth.toString()
                        val sdf = SimpleDateFormat(myFormat, Locale.US)
                        // Captured before the text is replaced so the old range can be passed for
                        // removal. A placeholder end yields null and skips removal.
                        val oldEnd = try { formatter.parse(holder.must_work_end_date.text.toString()) } catch (e: ParseException) { null }
                        holder.must_work_end_date.setText(sdf.format(myCalendar.getTime()))
                        val newDate = dayOfMonth1 + "-" + (month + 1) + "-" + year
                        val sdf2 = SimpleDateFormat("dd-MM-yyyy")
                        var date: Date? = null
                        try {
                            date = sdf2.parse(newDate)
                            timestamp = date.time
                            endDate = date
                            // Same rule as the generated pairs: removal needs both a known start
                            // and a previous end.
                            if (startDate != null && oldEnd != null) Singleton.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.text.toString(), startDate, oldEnd)
                            setAwayDates(
                                holder.mWorkerName.text.toString(),
                                startDate,
                                endDate
                            )
                            // The JSON entry is added when a start exists and is not after the end.
                            // endDate!! cannot fail because endDate was just assigned.
                            if (startDate != null && !startDate!!.after(endDate)) {
                                val workerAwayModel = JsonWorkerAwayModel(holder.mWorkerName.text.toString(), startDate!!, endDate!!)
                                Singleton.getManagerInstance().getJsonWorkerAwayModels().add(workerAwayModel)
                            }

                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }, year, month, day)
                datePickerDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface) {
                        holder.must_work_end_date.setText("dd-MM-yyyy")
                        // Clears the end without touching entries already stored for the row.
                        endDate = null
                    }
                })
                // Without a parsed start only maxDate limits the end, so any day up to the rota
                // end can be picked.
                if(startDate != null)
                    datePickerDialog.datePicker.minDate = startDate!!.time

                datePickerDialog.datePicker.maxDate = Singleton.getManagerInstance().getmRotaEndDate()

                datePickerDialog.show()
            }
        })

        // Appends an empty From/To block with placeholder text. Such blocks are not added to the
        // row's date models, so the next bind of this holder removes them through removeAllViews.
        // Ranges already recorded through them stay in the manager.
        holder.add_more_dates.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 0, 0, 0)
                val linearLayout = LinearLayout(mContext)
                linearLayout.setLayoutParams(params)
                linearLayout.setOrientation(LinearLayout.HORIZONTAL)

                val textViewParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textViewParams.setMargins(0, 10, 0, 10)
                val fromtv = TextView(mContext)
                fromtv.setTypeface(null, Typeface.BOLD)
                fromtv.setTextColor(mContext.resources.getColor(com.tormelor.R.color.textWhite))
                fromtv.setLayoutParams(textViewParams)
                fromtv.setText("From:")
                linearLayout.addView(fromtv)

                val textViewParams_edit: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textViewParams_edit.setMargins(0, 10, 0, 10)
                val tvStart = TextView(mContext)
                tvStart.setTypeface(null, Typeface.BOLD)
                tvStart.setTextColor(mContext.resources.getColor(com.tormelor.R.color.textWhite))
                tvStart.setLayoutParams(textViewParams_edit)
                tvStart.setGravity(Gravity.END)
                // A new block starts as the placeholder, so its end picker has no start or old end
                // until one is picked.
                tvStart.setText("dd-MM-yyyy")
                // Takes the next id from the shared counter, continuing after ids already given
                // out during binds.
                tvStart.setId(tag + 1)
                tag = tvStart.getId()

                Log.d("ids", tvStart.getId().toString())

                tvStart.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val c: Calendar = Calendar.getInstance()
                        val year: Int = c.get(Calendar.YEAR)
                        val month: Int = c.get(Calendar.MONTH)
                        val day: Int = c.get(Calendar.DAY_OF_MONTH)

                        val datePickerDialog  = DatePickerDialog(mContext,
                            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                                myCalendar.set(Calendar.YEAR, year)
                                myCalendar.set(Calendar.MONTH, month)
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                                val myFormat = "dd-MM-yyyy"
                                val dayOfMonth1: String = dayOfMonth.toString()
                                val sdf = SimpleDateFormat(myFormat, Locale.US)
                                // Updates only this block's start field; the shared startDate is
                                // set below once the rebuilt string parses.
                                tvStart.setText(sdf.format(myCalendar.getTime()))
                                val newDate: String = dayOfMonth1 + "-" + (month + 1) + "-" + year
                                val sdf2 = SimpleDateFormat("dd-MM-yyyy")
                                var date: Date? = null
                                try {
                                    date = sdf2.parse(newDate)
                                    timestamp = date.time
                                    startDate = date

                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }, year, month, day)
                        datePickerDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                            override fun onCancel(dialog: DialogInterface) {
                                tvStart.setText("dd-MM-yyyy")
                                startDate = null
                            }
                        })
                        // Start picks in added blocks use the same rota bounds as the fixed field.
                        datePickerDialog.datePicker.minDate = Singleton.getManagerInstance().getmRotaStartDate()
                        datePickerDialog.datePicker.maxDate = Singleton.getManagerInstance().getmRotaEndDate()

                        datePickerDialog.show()
                    }
                })
                linearLayout.addView(tvStart)

                val linearparams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                linearparams.setMargins(0, 10, 0, 0)
                val linearLayout2 = LinearLayout(mContext)
                linearLayout2.setLayoutParams(linearparams)
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL)

                val textViewParams2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textViewParams2.setMargins(0, 20, 0, 10)
                val toTv = TextView(mContext)
                toTv.setTypeface(null, Typeface.BOLD)
                toTv.setTextColor(mContext.resources.getColor(com.tormelor.R.color.textWhite))
                toTv.setLayoutParams(textViewParams2)
                toTv.setText("To:")
                linearLayout2.addView(toTv)

                val textViewParams_edit2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textViewParams_edit2.setMargins(0, 20, 0, 10)
                val tvEnd = TextView(mContext)
                tvEnd.setTypeface(null, Typeface.BOLD)
                tvEnd.setTextColor(mContext.resources.getColor(com.tormelor.R.color.textWhite))
                tvEnd.setLayoutParams(textViewParams_edit2)
                tvEnd.setGravity(Gravity.END)
                // The placeholder end means the first end pick here finds no old end and removes
                // nothing.
                tvEnd.setText("dd-MM-yyyy")

                tvEnd.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Reads the start from this block's own start field at click time, so a
                        // start picked in another block is not used.
                        startDate = try { formatter.parse(tvStart.text.toString()) } catch (e: ParseException) { null }
                        val c: Calendar = Calendar.getInstance()
                        val year: Int = c.get(Calendar.YEAR)
                        val month: Int = c.get(Calendar.MONTH)
                        val day: Int = c.get(Calendar.DAY_OF_MONTH)


                        val datePickerDialog  = DatePickerDialog(mContext,
                            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                                myCalendar.set(Calendar.YEAR, year)
                                myCalendar.set(Calendar.MONTH, month)
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                                val myFormat = "dd-MM-yyyy"
                                val dayOfMonth1: String = dayOfMonth.toString()
                                val sdf = SimpleDateFormat(myFormat, Locale.US)
                                // Read before setText for the same reason as the other end
                                // handlers: afterwards the field only holds the new date.
                                val oldEnd = try { formatter.parse(tvEnd.text.toString()) } catch (e: ParseException) { null }
                                tvEnd.setText(sdf.format(myCalendar.getTime()))
                                val newDate: String = dayOfMonth1 + "-" + (month + 1) + "-" + year
                                val sdf2 = SimpleDateFormat("dd-MM-yyyy")
                                var date: Date? = null
                                try {
                                    date = sdf2.parse(newDate)
                                    timestamp = date.time
                                    endDate = date
                                    // On a repeated end pick, the range from this start to the
                                    // previous end is passed for removal before the new one is
                                    // added.
                                    if (startDate != null && oldEnd != null) Singleton.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.text.toString(), startDate, oldEnd)
                                    setAwayDates(
                                        holder.mWorkerName.text.toString(),
                                        startDate,
                                        endDate
                                    )
                                    // Adds one JSON entry per successful end pick whose start
                                    // exists and is not after the end.
                                    if (startDate != null && !startDate!!.after(endDate)) {
                                        val workerAwayModel = JsonWorkerAwayModel(holder.mWorkerName.text.toString(), startDate!!, endDate!!)
                                        Singleton.getManagerInstance().getJsonWorkerAwayModels().add(workerAwayModel)
                                    }

                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }, year, month, day)
                        datePickerDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                            override fun onCancel(dialog: DialogInterface) {
                                tvEnd.setText("dd-MM-yyyy")
                                endDate = null
                            }
                        })
                        // Applies the block's own start as the earliest end when it parsed.
                        if(startDate != null)
                            datePickerDialog.datePicker.minDate = startDate!!.time

                        datePickerDialog.datePicker.maxDate = Singleton.getManagerInstance().getmRotaEndDate()

                        datePickerDialog.show()
                    }
                })
                linearLayout2.addView(tvEnd)

                val viewParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3)
                viewParams.setMargins(0, 20, 0, 20)
                // Divider closing the added block, sized like the generated ones: 3 pixels with 20
                // pixel margins above and below.
                val view = View(mContext)
                view.setBackgroundColor(mContext.resources.getColor(com.tormelor.R.color.view_color))
                view.setLayoutParams(viewParams)

                // The added block goes after any blocks built from the date models, at the bottom
                // of the container.
                holder.linearLayout_ad_views.addView(linearLayout)
                holder.linearLayout_ad_views.addView(linearLayout2)
                holder.linearLayout_ad_views.addView(view)

            }

        })




    }
}
