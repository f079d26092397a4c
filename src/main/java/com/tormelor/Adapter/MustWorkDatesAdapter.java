/*
 * Shows one card per worker and lets the user set that worker's must-work date ranges with date
 * pickers. On bind, the worker name is taken by position, the stored JSON ranges for that name are
 * filtered out, the first range fills the card's fixed start and end fields, and each later range
 * gets an extra From/To row built by addViews. Picking a start removes the range the fields showed
 * before, checks the date against away dates and other must-work dates, then stores a start-only
 * range. Picking an end checks the whole range, stores it, and has setMustDates expand it into one
 * MustWorkModel per day in the shared manager's list. State is shared through the Singleton
 * manager (worker list, ranges, per-day models, rota bounds) and through adapter fields that every
 * card writes to; an end can only be picked after a start is shown.
 */
package com.tormelor.Adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelor.R;
import com.tormelor.fullmonthview.CalendarHelper;
import com.tormelor.rota_management.WorkerMustWorkDays;
import com.tormelor.rota_management.model.JsonWorkerMustModel;
import com.tormelor.rota_management.model.MustWorkModel;
import com.tormelor.util.AppUtility;
import com.tormelor.util.Singleton;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no row list of its own: the item count and the worker names both come from the manager's
 * worker list, so an adapter position is a worker index.
 */
public class MustWorkDatesAdapter extends RecyclerView.Adapter<MustWorkDatesAdapter.ViewHolder> {
    /**
     * Used for every picker dialog, toast, colour lookup and dynamically created view; the
     * constructor fills it with the WorkerMustWorkDays screen.
     */
    private Context mContext;
    /**
     * Running id counter for the From date views that addViews creates. Each call adds one, so the
     * first row ever built gets id 1 and the next gets id 2. The counter is shared by all cards
     * and is never reset in this class.
     */
    private int tag = 0;
    /**
     * Set to the milliseconds of the date each picker has just parsed, whether a start or an end.
     */
    private long Timestamp;



    /**
     * Colour resources for the card backgrounds, picked in onBindViewHolder by position modulo 14.
     * For example, position 16 gives index 2, which is yellow.
     */
    private final int[] backgroud_colors =
            {R.color.dark_blue,R.color.shining_green,R.color.yellow,R.color.orange,R.color.pink,R.color.golden,
                    R.color.blue_shade_2,R.color.dark_pink,R.color.blue,R.color.brown,R.color.colorPrimary,R.color.dark_green,R.color.peach,R.color.red,
                    R.color.dark_blue};

    private final List<Integer> number_of_must_work_dates = new ArrayList();
    private final Calendar mcurrentTime = Calendar.getInstance();
    int year = mcurrentTime.get(Calendar.YEAR);
    int day = mcurrentTime.get(Calendar.DATE);
    int month = mcurrentTime.get(Calendar.MONTH);
    /**
     * One calendar shared by every picker callback. Each date-set callback writes the picked year,
     * month and day into it and then formats it for the field text. The shown date therefore comes
     * from this calendar and not from the parsed Date object.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    /**
     * Stored must-work ranges given to the constructor. Each bind filters them down to the worker
     * at that position.
     */
    private ArrayList<JsonWorkerMustModel> workers_must_json_array = new ArrayList<>();
    /**
     * Start and end picked on a card's fixed fields. The start is compared with the per-day models
     * in the start picker and gives the end picker a lower bound. Every card writes these fields,
     * and each bind resets them to null.
     */
    private Date startDateN,endDateN;
    /**
     * Same role as startDateN and endDateN, but for the extra rows built by addViews. Every row on
     * every card writes these fields.
     */
    Date startDateViewHolderN,endDateViewHolderN;
    /**
     * The list reference is read once in the constructor; bind looks up names by position in it.
     */
    private ArrayList<String> arrayListWorker;
    /**
     * Scratch list used by setMustDates. It is cleared on each call before it is filled and
     * appended to the manager's list.
     */
    private ArrayList<MustWorkModel> mustWorkModels = new ArrayList<>();

    /**
     * A null list leaves the empty default list in place, so the filter and loop in
     * onBindViewHolder always have a list to work on.
     */
    public MustWorkDatesAdapter(WorkerMustWorkDays mContext, ArrayList<JsonWorkerMustModel> workers_must_json_array) {
        this.mContext = mContext;

        if (workers_must_json_array != null) {

            this.setWorkers_must_json_array(workers_must_json_array);

        }
        startDateN = null;
        endDateN = null;
        startDateViewHolderN = null;
        endDateViewHolderN = null;
        // The worker names are fetched from the shared manager once, here. Bind indexes this list
        // with the same positions that getItemCount counts.
        arrayListWorker = Singleton.Companion.getManagerInstance().getWorkerList();

    }



    private void setWorkers_must_json_array(ArrayList<JsonWorkerMustModel> workers_must_json_array) {
        this.workers_must_json_array = workers_must_json_array;

    }


    /**
     * Every view type inflates the same card layout. viewType only matters for pooling, because
     * getItemViewType returns the position.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.worker_must_work_date_item, parent, false);
        // inflate the item layout and wrap it in a ViewHolder
        return new ViewHolder(v);
    }


    /**
     * Passes the flag straight to RecyclerView; getItemId below returns the position as the id.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }


    /**
     * Fills one worker's card from the stored ranges, then wires the start, end and "add more"
     * controls. All listeners close over this holder and the name taken at this position.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The name comes from the constructor's snapshot list, indexed by adapter position.
        final String name = arrayListWorker.get(position);
        // Gets this worker's entries from the stored ranges. The loop below also compares names
        // ignoring case before using an entry.
        final ArrayList<JsonWorkerMustModel> jsonWorkerMustModels = Singleton.Companion.getManagerInstance().getFilteredMustArrays(workers_must_json_array, name);
        holder.mWorkerName.setText(name);

        // Formats stored dates for display; for example, 5 March 2024 becomes "05-03-2024".
        SimpleDateFormat formatYear = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // A holder can be bound again, so the extra rows from an earlier bind are removed first.
        // Otherwise the rows would pile up inside linear_layout_ad_views.
        holder.linearLayout_ad_views.removeAllViews();
        // Index 0 of the filtered list goes into the fixed start and end fields; each later index
        // gets its own dynamic row from addViews.
        for (int s = 0; s < jsonWorkerMustModels.size() ; s++) {
            final JsonWorkerMustModel jsonObjectWorkesMust = jsonWorkerMustModels.get(s);
            if (jsonObjectWorkesMust.getName().equalsIgnoreCase(name)) {
                if (s != 0) {
                    addViews(holder,jsonObjectWorkesMust.getName(),jsonObjectWorkesMust.getStartDate(),jsonObjectWorkesMust.getEndDate());
                } else {


                    // Each date is null-checked on its own, so a range stored with only a start
                    // (from updateJsonDateStartDate) fills just the start field.
                    if (jsonObjectWorkesMust.getStartDate()!=null)holder.must_work_start_date.setText(formatYear.format(jsonObjectWorkesMust.getStartDate()));
                    if (jsonObjectWorkesMust.getEndDate()!=null)holder.must_work_end_date.setText(formatYear.format(jsonObjectWorkesMust.getEndDate()));
                }

            }
        }

        // The picked card dates are shared by all cards, so each bind clears them. Otherwise the
        // end picker could use a start that belongs to another worker.
        startDateN = null;
        endDateN = null;
        //set the name of the worker on the card view by position
        holder.mWorkerName.setText(arrayListWorker.get(position));
        //pick a background color for every card by cycling through the backgroud_colors array
        int color_position = position % 14;
        holder.item_layout_backgroud.setCardBackgroundColor(mContext.getResources().getColor(backgroud_colors[color_position]));
        //setup datepicker dialogue when the view for must work start date is clicked
        holder.must_work_start_date.setOnClickListener(view -> {

            // The picker opens on today's date. Below, its range is limited to the rota's start
            // and end millis from the manager.
            final Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePickerDialog;

            // Replaces this card's range with a new start. The old range is removed, both fields
            // go back to the placeholder, the picked day is validated, and only then is the start
            // stored and shown.
            mDatePickerDialog = new DatePickerDialog(mContext,  (datePicker, year, month, dayOfMonth) -> {
                String startDate="",endDate="";
                // A field holds either the placeholder, detected by a case-insensitive
                // "dd-mm-yyyy" check, or a chosen date. The placeholder is read as an empty
                // string.
                if(!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    startDate = holder.must_work_start_date.getText().toString().trim();
                }
                if(!holder.must_work_end_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    endDate = holder.must_work_end_date.getText().toString().trim();
                }


                // A full range is removed with removeDateMustWorker and a start-only range with
                // removeDateMustWorkerJsonOnly. If both fields show the placeholder, nothing is
                // removed.
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorker(name, AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(endDate));
                }else if(!TextUtils.isEmpty(startDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorkerJsonOnly(name, AppUtility.Companion.getDateFromAdapter(startDate));
                }

                // A new start invalidates the old range, so both fields go back to the
                // placeholder; the start is shown again once it is accepted.
                holder.must_work_start_date.setText("DD-MM-YYYY");
                holder.must_work_end_date.setText("DD-MM-YYYY");

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The picker's month is zero-based. Picking 7 February 2024 gives month 1 and the
                // text "7-2-2024". The dd-MM-yyyy parse accepts the single digits and yields 7
                // February, which formats as "07-02-2024".
                int monthCounting = month + 1;
                SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                try {
                    String my_start_date_str = dayOfMonth + "-" + monthCounting + "-" + year;
                    Date startDateObj = new SimpleDateFormat("dd-MM-yyyy").parse(my_start_date_str);
                    Timestamp = startDateObj.getTime();
                    startDate= format1.format(startDateObj);
                    // A new start means the old end no longer applies, so endDateN is cleared
                    // together with the start update.
                    startDateN = startDateObj;
                    endDateN = null;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Gathers the names of workers who already have a per-day model on the picked
                // start. Matching uses Date.equals, which means the exact same millisecond, and a
                // name already in the list is skipped.
                ArrayList<String> workerList = new ArrayList<>();
                // Checks the picked start against this worker's away dates. The end argument is
                // built from an empty string because no end exists yet.
                ArrayList<String> isCollides = Singleton.Companion.getManagerInstance().isWorkerAway(holder.mWorkerName.getText().toString(),AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(""));
                // Checks the picked start against must-work dates in general. No worker name is
                // passed.
                ArrayList<String> isMustCollides = Singleton.Companion.getManagerInstance().isWorkerMust(AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(""));
                for (MustWorkModel mustWorkModel: Singleton.Companion.getManagerInstance().getMustWorkModels()) {

                    Date dateTemp = CalendarHelper.convertDateTimeToDate(mustWorkModel.getDateTime());
                    if (dateTemp.equals(startDateN) && !workerList.contains(mustWorkModel.getName().trim()))
                        workerList.add(mustWorkModel.getName());
                }
                // The checks run in order: away dates, then other must-work dates, then the
                // per-shift worker count. The first that fails shows a toast, and both fields keep
                // the placeholder set above. For example, with getmNumberOfWorkerPerShift at 2 and
                // three names collected on that day, the third branch fires.
                if (isCollides!=null && isCollides.size()>0) {
                    Toast.makeText(mContext, "Must work dates should not collide with Away dates", Toast.LENGTH_SHORT).show();
                }
                else if (isMustCollides!=null && isMustCollides.size() >0){
                    Toast.makeText(mContext, "Another work is already set to must work on this date", Toast.LENGTH_SHORT).show();
                }
                else if (workerList.size()> Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift())
                    Toast.makeText(mContext, "Minimum"+Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift() +" worker per shift are required to create the Rota.", Toast.LENGTH_SHORT).show();
                else {
                    // On success, a start-only range is stored for this worker and the picked date
                    // is shown. The end field stays on the placeholder until the end picker is
                    // used.
                    Singleton.Companion.getManagerInstance().updateJsonDateStartDate(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate), AppUtility.Companion.getDateFromAdapter(""));
                    holder.must_work_start_date.setText(format1.format(myCalendar.getTime()));
                }
            }, mYear, mMonth, mDay);
            // Cancelling the start picker clears this card's range in the manager and resets both
            // fields. Only the MustWorkModel days of that range are dropped; days set from extra
            // rows stay.
            mDatePickerDialog.setOnCancelListener(dialog -> {


                // Reads the fields before they are reset, so the range to remove is known. The
                // same text-or-placeholder rule as the pick callback applies.
                String startDate="",endDate="";
                if(!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    startDate = holder.must_work_start_date.getText().toString().trim();
                }
                if(!holder.must_work_end_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    endDate = holder.must_work_end_date.getText().toString().trim();
                }
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorker(name, AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(endDate));
                }else if(!TextUtils.isEmpty(startDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorkerJsonOnly(name, AppUtility.Companion.getDateFromAdapter(startDate));
                }
                holder.must_work_start_date.setText("DD-MM-YYYY");
                holder.must_work_end_date.setText("DD-MM-YYYY");
                startDateN = null;
                endDateN = null;
                Singleton.Companion.getManagerInstance().getMustWorkModels();

                if (!Singleton.Companion.getManagerInstance().getMustWorkModels().isEmpty() && Singleton.Companion.getManagerInstance().getMustWorkModels().size() != 0) {
                    // Walks the manager's own list and removes entries through the iterator, which
                    // lets entries be dropped during iteration. Only this worker's days inside the
                    // captured range are removed.
                    Iterator<MustWorkModel> iter = Singleton.Companion.getManagerInstance().getMustWorkModels().iterator();
                    while (iter.hasNext()) {
                        MustWorkModel p = iter.next();
                        Date day = CalendarHelper.convertDateTimeToDate(p.getDateTime());
                        // The range is inclusive. For a range from 03-02-2024 to 05-02-2024, the
                        // days 03, 04 and 05 are all removed. Nothing is removed unless both the
                        // start and the end were read.
                        if (p.getName().equals(holder.mWorkerName.getText().toString()) && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
                                && !day.before(AppUtility.Companion.getDateFromAdapter(startDate)) && !day.after(AppUtility.Companion.getDateFromAdapter(endDate))) {
                            iter.remove();
                        }
                    }
                }
            });
            // Start dates are limited to the rota period, which the manager holds as millisecond
            // values.
            mDatePickerDialog.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
            mDatePickerDialog.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());
            mDatePickerDialog.show();
        });
        holder.must_work_end_date.setOnClickListener(view -> {

            // An end needs a start on screen first, because the range checks and the picker's
            // lower bound both read the start field.
            if (holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                Toast.makeText(mContext,
                        "Please Select Start Date First",
                        Toast.LENGTH_LONG).show();
                return;
            }

            final Calendar calendar = Calendar.getInstance();


            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePickerDialog;

            // Sets the card's end. Any full range already shown is removed, the new range is
            // checked against the existing slots, away dates and must-work dates, and then the
            // range is stored and expanded into days.
            mDatePickerDialog = new DatePickerDialog(mContext,  (datePicker, year, month, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                int monthCounting = month+1;
                String endDate="",startDate="";
                if(!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    startDate = holder.must_work_start_date.getText().toString().trim();
                }
                if(!holder.must_work_end_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    endDate = holder.must_work_end_date.getText().toString().trim();
                }

                // The old full range is removed before any check below. A pick rejected by those
                // checks does not bring the removed range back.
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(endDate));
                }

                // The end is built without zero padding, for example "9-3-2024", and passed
                // straight to getDateFromAdapter.
                String mEndDate = dayOfMonth + "-" + monthCounting + "-" + year;

                // mEndDate is never empty here, so this condition depends only on whether a start
                // is shown.
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(mEndDate)) {
                    // This return comes before the field reset below, so the end field keeps its
                    // earlier text when the slot is already taken.
                    if(Singleton.Companion.getManagerInstance().isSamMustExist(name,AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(mEndDate))) {
                        Toast.makeText(mContext,
                                "Worker is already set to work in this time slot",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The end is reset before the collision checks, so a rejected range leaves the
                // placeholder. A valid one is written back below.
                holder.must_work_end_date.setText("DD-MM-YYYY");
                SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                try {
                    String my_end_date_str = dayOfMonth + "-" + monthCounting + "-" + year;
                    Date endDateObj = new SimpleDateFormat("dd-MM-yyyy").parse(my_end_date_str);
                    Timestamp = endDateObj.getTime();
                    endDateN = endDateObj;

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both checks now cover the whole range from the shown start to the picked end.
                ArrayList<String> isCollides = Singleton.Companion.getManagerInstance().isWorkerAway(holder.mWorkerName.getText().toString(),AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(mEndDate));
                ArrayList<String> isMustCollides = Singleton.Companion.getManagerInstance().isWorkerMust(AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(mEndDate));
                if (isCollides!=null && isCollides.size()>0) {
                    Toast.makeText(mContext, "Must work dates should not collide with Away dates", Toast.LENGTH_SHORT).show();
                }
                else if (isMustCollides!=null && isMustCollides.size() >0){
                    Toast.makeText(mContext, "Another work is already set to must work on this date", Toast.LENGTH_SHORT).show();
                } else {
                    // Order matters here: the end is shown, the range is stored as JSON, and
                    // setMustDates then adds one MustWorkModel per day of the range to the
                    // manager.
                    holder.must_work_end_date.setText(format1.format(myCalendar.getTime()));
                    Singleton.Companion.getManagerInstance().updateJsonDate(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(mEndDate));
                    setMustDates(holder.mWorkerName.getText().toString(),AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(mEndDate));
                }
            }, mYear, mMonth, mDay);

            // Cancelling the end picker removes the stored range and its day entries, and resets
            // only the end field. The start field keeps its text.
            mDatePickerDialog.setOnCancelListener(dialog -> {
                // Reads the shown dates first so the stored range can be removed, with the same
                // two removal calls as the start picker.
                String startDate="";
                String endDate="";
                if(!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    startDate = holder.must_work_start_date.getText().toString().trim();
                }
                if(!holder.must_work_end_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    endDate = holder.must_work_end_date.getText().toString().trim();
                }
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorker(name, AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(endDate));
                }else if(!TextUtils.isEmpty(startDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorkerJsonOnly(name, AppUtility.Companion.getDateFromAdapter(startDate));
                }

                holder.must_work_end_date.setText("DD-MM-YYYY");

                holder.must_work_end_date.setText("DD-MM-YYYY");
                endDateN = null;

                // Removes this worker's per-day models inside the captured range, inclusive at
                // both ends, through the iterator.
                if (Singleton.Companion.getManagerInstance().getMustWorkModels()!=null && !Singleton.Companion.getManagerInstance().getMustWorkModels().isEmpty() && Singleton.Companion.getManagerInstance().getMustWorkModels().size() !=0) {
                    Iterator<MustWorkModel> iter = Singleton.Companion.getManagerInstance().getMustWorkModels().iterator();
                    while (iter.hasNext()) {
                        MustWorkModel p = iter.next();
                        Date day = CalendarHelper.convertDateTimeToDate(p.getDateTime());
                        if (p.getName().equals(holder.mWorkerName.getText().toString()) && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
                                && !day.before(AppUtility.Companion.getDateFromAdapter(startDate)) && !day.after(AppUtility.Companion.getDateFromAdapter(endDate))) {
                            iter.remove();
                        }
                    }
                }
            });
            // startDateN gives a first lower bound. The parsed start text below replaces it when
            // it parses, so an end before the shown start cannot be picked.
            if (startDateN != null)
                mDatePickerDialog.getDatePicker().setMinDate(startDateN.getTime());

            if (!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                String my_start_date_str = holder.must_work_start_date.getText().toString().trim();
                Date startDateObj = null;
                try {
                    startDateObj = new SimpleDateFormat("dd-MM-yyyy").parse(my_start_date_str);
                    final Calendar calendarStartDate = Calendar.getInstance();
                    calendarStartDate.setTime(startDateObj);
                    long startDateMillis = calendarStartDate.getTimeInMillis();
                    // The lower bound is the start day, so an end on the same day as the start is
                    // allowed.
                    mDatePickerDialog.getDatePicker().setMinDate(startDateMillis);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                mDatePickerDialog.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
            }
            // The upper bound is the rota end, matching the limit on the start picker.
            mDatePickerDialog.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());
            mDatePickerDialog.show();
        });
        // Each tap appends another empty From/To row to this card. The row writes to the manager
        // only once dates are picked in it.
        holder.add_more_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addViews(holder,null,null,null);
            }
        });


    }

    /**
     * Builds one extra range row: a From line, a To line and a divider, appended to the card's
     * container. Null dates show the placeholder. The row's pickers work like the card's fixed
     * ones but read their own text views and the startDateViewHolderN and endDateViewHolderN
     * fields.
     */
    private void addViews(final ViewHolder holder, String workerName, Date startDateViewHolderN, Date endDateViewHolderN) {
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The outer row takes the full width and has no margins; the spacing comes from the child
        // views' margins.
        parms.setMargins(0, 0,0,0); //substitute parameters for left, top, right, bottom

        //create linear layout
        LinearLayout  layout = new LinearLayout(mContext);

        layout.setLayoutParams(parms);
        layout.setOrientation(LinearLayout.HORIZONTAL);



        //create From TextView text params

        LinearLayout.LayoutParams Fromtxtparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Fromtxtparams.setMargins(0, 10, 0, 10);


        // A bold white "From:" label, sized to its text, placed before the date view.
        TextView From = new TextView(mContext);
        From.setTypeface(null, Typeface.BOLD);
        From.setTextColor(mContext.getResources().getColor(R.color.textWhite));
        From.setLayoutParams(Fromtxtparams);
        From.setText("From:");
        layout.addView(From);





        //create Date TextView text params to display from date next to the from heading text
        LinearLayout.LayoutParams datetxtparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datetxtparams.setMargins(0, 10, 0, 10);
        // The date view fills the rest of the row and is right-aligned, so the label sits on the
        // left and the date on the right.
        TextView fromDateTextView = new TextView(mContext);
        fromDateTextView.setTypeface(null, Typeface.BOLD);
        fromDateTextView.setTextColor(mContext.getResources().getColor(R.color.textWhite));
        fromDateTextView.setLayoutParams(datetxtparams);
        fromDateTextView.setGravity(Gravity.END);
        SimpleDateFormat formatYear = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        // A start given by the bind is also saved to the shared field, so the last row built
        // decides which start the field holds.
        if (startDateViewHolderN != null) {
            this.startDateViewHolderN = startDateViewHolderN;
            fromDateTextView.setText(formatYear.format(startDateViewHolderN));
        }
        else {
            fromDateTextView.setText("DD-MM-YYYY");
        }

        // Ids come from the running counter: the first row gets 1 and the next gets 2, across all
        // cards.
        fromDateTextView.setId(tag+1);
        tag = fromDateTextView.getId();


        Log.d("ids",String.valueOf(fromDateTextView.getId()));


        //create linear layout
        LinearLayout.LayoutParams parmsInnerLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parmsInnerLayout.setMargins(0, 10,0,0); //substitute parameters for left, top, right, bottom

        //create linear layout
        LinearLayout  layoutToDate = new LinearLayout(mContext);

        layoutToDate.setLayoutParams(parmsInnerLayout);
        layoutToDate.setOrientation(LinearLayout.HORIZONTAL);

        //create To TextView text params

        LinearLayout.LayoutParams Totxtparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The To line's top margin is 20, where the From line's is 10, which gives the two lines
        // more space between them.
        Totxtparams.setMargins(0, 20, 0, 10);


        TextView To = new TextView(mContext);
        To.setTypeface(null, Typeface.BOLD);
        To.setTextColor(mContext.getResources().getColor(R.color.textWhite));
        To.setLayoutParams(Totxtparams);
        To.setText("To:");
        layoutToDate.addView(To);


        //create Date TextView text params
        LinearLayout.LayoutParams datetxtparamss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datetxtparamss.setMargins(0, 20, 0, 10);
        TextView toDateTextView = new TextView(mContext);
        toDateTextView.setTypeface(null, Typeface.BOLD);
        toDateTextView.setTextColor(mContext.getResources().getColor(R.color.textWhite));
        toDateTextView.setLayoutParams(datetxtparamss);
        toDateTextView.setGravity(Gravity.END);
        // The end date or the placeholder, using the same dd-MM-yyyy format as the From view.
        if (endDateViewHolderN != null) {
            this.endDateViewHolderN = endDateViewHolderN;
            toDateTextView.setText(formatYear.format(endDateViewHolderN));
        }
        else {
            toDateTextView.setText("DD-MM-YYYY");
        }


        fromDateTextView.setOnClickListener(view -> {

            final Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePickerDialog;

            // Same flow as the card's start picker: remove the old range, reset both views,
            // validate the picked day, store a start-only range. This flow has no per-shift
            // worker-count check.
            mDatePickerDialog = new DatePickerDialog(mContext,  (datePicker, year, month, dayOfMonth) -> {
                String startDate="",endDate="";
                if(!fromDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    startDate = fromDateTextView.getText().toString().trim();
                }
                if(!toDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    endDate = toDateTextView.getText().toString().trim();
                }
                // The current texts decide what is removed: a full range, a start-only range, or
                // nothing when both views show the placeholder.
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(endDate));
                }else if(!TextUtils.isEmpty(startDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorkerJsonOnly(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate));
                }

                toDateTextView.setText("DD-MM-YYYY");
                fromDateTextView.setText("DD-MM-YYYY");
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                int monthCounting = month + 1;
                String my_start_date_str = dayOfMonth + "-" + monthCounting + "-" + year;

                // convert the date in the adapter to millisecond and assign to the start date
                Date startDateObj = getTimefromStringAdapter(my_start_date_str);
                // getTimefromStringAdapter is used here instead of an inline parse. It returns
                // null when the text cannot be parsed.
                Timestamp = startDateObj.getTime();
                // Inside a lambda, this is still the adapter, so these lines set the shared row
                // fields. The anonymous listener further down has to write
                // MustWorkDatesAdapter.this for the same fields.
                this.startDateViewHolderN = startDateObj;
                this.endDateViewHolderN = null;
                // Normalises the unpadded picker text; for example, "7-2-2024" becomes
                // "07-02-2024" before it is checked and stored.
                String selectedFromDate = format1.format(startDateObj);

                // Checks against this worker's away dates and against other must-work dates, for
                // the start day only.
                ArrayList<String> isCollides = Singleton.Companion.getManagerInstance().isWorkerAway(holder.mWorkerName.getText().toString(),AppUtility.Companion.getDateFromAdapter(selectedFromDate),AppUtility.Companion.getDateFromAdapter(""));
                ArrayList<String> isMustCollides = Singleton.Companion.getManagerInstance().isWorkerMust(AppUtility.Companion.getDateFromAdapter(selectedFromDate),AppUtility.Companion.getDateFromAdapter(""));
                if (isCollides!=null && isCollides.size()>0) {
                    Toast.makeText(mContext, "Must work dates should not collide with Away dates", Toast.LENGTH_SHORT).show();
                }
                else if (isMustCollides!=null && isMustCollides.size() >0){
                    Toast.makeText(mContext, "Another work is already set to must work on this date", Toast.LENGTH_SHORT).show();
                }
                else {
                    fromDateTextView.setText(format1.format(myCalendar.getTime()));
                    // Stores the start for this worker with a literal null as the end, where the
                    // card's start picker passes a date made from an empty string.
                    Singleton.Companion.getManagerInstance().updateJsonDateStartDate(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(selectedFromDate), null);
                   }
            }, mYear, mMonth, mDay);
            // Cancelling clears the row: the stored range is removed, both views are reset, the
            // shared row fields are cleared, and this worker's per-day models in the old range are
            // removed.
            mDatePickerDialog.setOnCancelListener(dialog -> {


                String startDate="",endDate="";
                if(!fromDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    startDate = fromDateTextView.getText().toString().trim();
                }
                if(!toDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    endDate = toDateTextView.getText().toString().trim();
                }


                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(endDate));
                }else if(!TextUtils.isEmpty(startDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorkerJsonOnly(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate));
                }

                toDateTextView.setText("DD-MM-YYYY");
                fromDateTextView.setText("DD-MM-YYYY");
                this.startDateViewHolderN = null;
                this.endDateViewHolderN = null;

               // Remove must work records if exist
                if (Singleton.Companion.getManagerInstance().getMustWorkModels()!=null && !Singleton.Companion.getManagerInstance().getMustWorkModels().isEmpty() && Singleton.Companion.getManagerInstance().getMustWorkModels().size() !=0) {
                    Iterator<MustWorkModel> iter = Singleton.Companion.getManagerInstance().getMustWorkModels().iterator();
                    while (iter.hasNext()) {
                        MustWorkModel p = iter.next();
                        Date day = CalendarHelper.convertDateTimeToDate(p.getDateTime());
                        if (p.getName().equals(holder.mWorkerName.getText().toString()) && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
                                && !day.before(AppUtility.Companion.getDateFromAdapter(startDate)) && !day.after(AppUtility.Companion.getDateFromAdapter(endDate))) {
                            iter.remove();
                        }
                    }
                }
            });
            // Like the fixed start picker, the row's start is limited to the rota period.
            mDatePickerDialog.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());

            mDatePickerDialog.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());
            mDatePickerDialog.show();
        });
        // The date view is added after its listener is set, so the From line reads label then
        // date.
        layout.addView(fromDateTextView);

        if (endDateViewHolderN != null) {
            this.endDateViewHolderN = endDateViewHolderN;
        }
        else {
            toDateTextView.setText("DD-MM-YYYY");
        }


        // An end cannot be picked in this row until its From view shows a date.
        toDateTextView.setOnClickListener(view -> {
            if(fromDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                Toast.makeText(mContext,
                        "Please Select Start Date First",
                        Toast.LENGTH_LONG).show();
                return;
            }
            final Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePickerDialog;

            // Row version of the end picker: remove the old full range, reject a slot already in
            // use, check away and must-work collisions, then store the range and expand it into
            // days.
            mDatePickerDialog = new DatePickerDialog(mContext,  (datePicker, year, month, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                int monthCounting = month + 1;
                SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String startDate="",endDate="";
                if(!fromDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    startDate = fromDateTextView.getText().toString().trim();
                }
                if(!toDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    endDate = toDateTextView.getText().toString().trim();
                }
                // Only a complete range is removed here, because a start-only range is being
                // completed rather than replaced.
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    Singleton.Companion.getManagerInstance().removeDateMustWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(endDate));
                }
                String my_end_date_str = dayOfMonth + "-" + monthCounting + "-" + year;

                // A slot already set for this worker returns before the reset below, so the To
                // view keeps its earlier text.
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(my_end_date_str)) {
                    if(Singleton.Companion.getManagerInstance().isSamMustExist(holder.mWorkerName.getText().toString(),AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(my_end_date_str))) {
                        Toast.makeText(mContext,
                                "worker is already set to work in this time slot ",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // Reset before validation, so a rejected end leaves the placeholder.
                toDateTextView.setText("DD-MM-YYYY");
                try {
                    String my_end_date_str1 = dayOfMonth + "-" + monthCounting + "-" + year;
                     Date endDateObj = new SimpleDateFormat("dd-MM-yyyy").parse(my_end_date_str1);
                    Timestamp = endDateObj.getTime();
                    endDateN = endDateObj;

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both collision checks cover the full range from this row's start to the picked
                // end.
                ArrayList<String> isCollides = Singleton.Companion.getManagerInstance().isWorkerAway(holder.mWorkerName.getText().toString(),AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(my_end_date_str));
                ArrayList<String> isMustCollides = Singleton.Companion.getManagerInstance().isWorkerMust(AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(my_end_date_str));

                if (isCollides!=null && isCollides.size()>0) {
                    Toast.makeText(mContext, "Must work dates should not collide with Away dates", Toast.LENGTH_SHORT).show();
                }
                else if (isMustCollides!=null && isMustCollides.size() >0){
                    Toast.makeText(mContext, "Another work is already set to must work on this date", Toast.LENGTH_SHORT).show();
                }
                else {
                    // On success the end is shown, the range is saved, and setMustDates adds one
                    // per-day model for each day in it.
                    toDateTextView.setText(format1.format(myCalendar.getTime()));
                    Singleton.Companion.getManagerInstance().updateJsonDate(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(my_end_date_str));
                    setMustDates(holder.mWorkerName.getText().toString(),AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(my_end_date_str));
                }
            }, mYear, mMonth, mDay);
            // Cancelling removes the row's stored range and its per-day models, then resets both
            // of the row's views.
            mDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    String startDate="", endDate="";
                    if(!fromDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                        startDate = fromDateTextView.getText().toString().trim();
                    }
                    if(!toDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                        endDate = toDateTextView.getText().toString().trim();
                    }


                    if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                        Singleton.Companion.getManagerInstance().removeDateMustWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate),AppUtility.Companion.getDateFromAdapter(endDate));
                    }else if(!TextUtils.isEmpty(startDate)) {
                        Singleton.Companion.getManagerInstance().removeDateMustWorkerJsonOnly(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(startDate));
                    }
                    toDateTextView.setText("DD-MM-YYYY");
                    fromDateTextView.setText("DD-MM-YYYY");
                    // In this anonymous class, this is the listener itself, so the adapter's row
                    // fields need the qualified form.
                    MustWorkDatesAdapter.this.startDateViewHolderN = null;
                    MustWorkDatesAdapter.this.endDateViewHolderN = null;
                    // Removes this worker's per-day models that fall inside the captured range,
                    // with both ends included.
                    if (Singleton.Companion.getManagerInstance().getMustWorkModels()!=null && !Singleton.Companion.getManagerInstance().getMustWorkModels().isEmpty() && Singleton.Companion.getManagerInstance().getMustWorkModels().size() !=0) {
                        Iterator<MustWorkModel> iter = Singleton.Companion.getManagerInstance().getMustWorkModels().iterator();
                        while (iter.hasNext()) {
                            MustWorkModel p = iter.next();
                            Date day = CalendarHelper.convertDateTimeToDate(p.getDateTime());
                            if (p.getName().equals(holder.mWorkerName.getText().toString()) && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
                                    && !day.before(AppUtility.Companion.getDateFromAdapter(startDate)) && !day.after(AppUtility.Companion.getDateFromAdapter(endDate))) {
                                iter.remove();
                            }
                        }
                    }
                }
            });



            // The shared row start gives a first lower bound. It is replaced by the parsed From
            // text when that text parses.
            if (this.startDateViewHolderN != null)
                mDatePickerDialog.getDatePicker().setMinDate(this.startDateViewHolderN.getTime());
            if (!fromDateTextView.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                String my_start_date_str = fromDateTextView.getText().toString().trim();
                Date startDateObj = null;
                try {
                    startDateObj = new SimpleDateFormat("dd-MM-yyyy").parse(my_start_date_str);
                    final Calendar calendarStartDate = Calendar.getInstance();
                    calendarStartDate.setTime(startDateObj);
                    long startDateMillis = calendarStartDate.getTimeInMillis();
                    mDatePickerDialog.getDatePicker().setMinDate(startDateMillis);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                mDatePickerDialog.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
            }
            mDatePickerDialog.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());
            mDatePickerDialog.show();
        });
        layoutToDate.addView(toDateTextView);
        // The divider is 3 pixels tall, since a layout-params height is a raw pixel value, with 20
        // pixels of space above and below.
        LinearLayout.LayoutParams paramsline  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        paramsline.setMargins(0, 20, 0, 20);
        View viewtext = new View(mContext);
        viewtext.setBackgroundColor(mContext.getResources().getColor(R.color.view_color));
        viewtext.setLayoutParams(paramsline);


        // Added in this order to the card's container: the From line, then the To line, then the
        // divider.
        holder.linearLayout_ad_views.addView(layout);
        holder.linearLayout_ad_views.addView(layoutToDate);
        holder.linearLayout_ad_views.addView(viewtext);



    }

    /**
     * Parses a yyyy-MM-dd string such as "2024-02-07". Any failure returns null.
     */
    private Date getTimefromStringJson(String mDate){
        try {

         return new SimpleDateFormat("yyyy-MM-dd").parse(mDate);


        }catch (Exception e){

            return null;
        }

    }

    /**
     * Converts a yyyy-MM-dd string to the display form; for example, "2024-02-07" becomes
     * "07-02-2024".
     */
    private String displayDateFroJson(String mdate){

        SimpleDateFormat formatYear = new SimpleDateFormat("dd-MM-yyyy",Locale.US);

        return formatYear.format(getTimefromStringJson(mdate));

    }


    /**
     * Parses the dd-MM-yyyy display form. Single-digit day and month fields are accepted, and any
     * failure returns null.
     */
    private Date getTimefromStringAdapter(String mDate){
        try {

            return new SimpleDateFormat("dd-MM-yyyy").parse(mDate);

        }catch (Exception e){

            return null;
        }

    }
    /**
     * Expands an inclusive date range into one MustWorkModel per day for the worker and appends
     * them to the manager's list. For example, 07-02 to 09-02 adds the 07th and 08th in the loop
     * and the 09th after it: three entries. A one-day range adds one entry. A null date or a start
     * after the end adds nothing.
     */
    private void setMustDates(String mWorkerName,Date startDate,Date endDate){
        // Clearing first keeps an earlier call's days from being appended again by the addAll
        // below.
        mustWorkModels.clear();
        if (startDate!=null && endDate!=null && !startDate.after(endDate)) {
            DateTime fStartDate = CalendarHelper.convertDateToDateTime(startDate);
            DateTime fEndDate = CalendarHelper.convertDateToDateTime(endDate);

            // lt is date4j's strict less-than, so the loop stops when the current day reaches the
            // end day.
            while(fStartDate.lt(fEndDate)) {
                MustWorkModel mustWorkModelDays = new MustWorkModel();
                mustWorkModelDays.setDateTime(fStartDate);
                mustWorkModelDays.setName(mWorkerName);
                mustWorkModels.add(mustWorkModelDays);
                fStartDate = fStartDate.plusDays(1);
            }
            // The end day is added separately, which makes the range inclusive.
            MustWorkModel mustWorkModelDays = new MustWorkModel();
            mustWorkModelDays.setDateTime(fEndDate);
            mustWorkModelDays.setName(mWorkerName);
            mustWorkModels.add(mustWorkModelDays);
            // Appends to the manager's list without checking for duplicates; each cancel handler
            // removes entries from this same list.
            Singleton.Companion.getManagerInstance().getMustWorkModels().addAll(mustWorkModels);
        }
    }

    /**
     * The count is read live from the manager, while names in bind come from the list reference
     * the constructor took.
     */
    @Override
    public int getItemCount() {
        return Singleton.Companion.getManagerInstance().getWorkerList().size();
    }

    /**
     * The position is the id; this matches the names being looked up by position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each position its own view type. RecyclerView pools holders by
     * type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * Holds the card's fixed views: the name, the first range's start and end, the "add more"
     * trigger, the coloured card and the container for extra rows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mWorkerName,must_work_start_date,must_work_end_date,add_more_dates;
        CardView item_layout_backgroud;
        LinearLayout linearLayout_ad_views;

        /**
         * Looks up each view once when the holder is created, so bind can set text and listeners
         * without searching the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mWorkerName = (itemView.findViewById(R.id.tv_name_of_worker));
            must_work_start_date= (itemView.findViewById(R.id.tv_worker_must_work_from_date));
            must_work_end_date= (itemView.findViewById(R.id.tv_worker_must_work_to_date));
            add_more_dates = itemView.findViewById(R.id.tv_add_more_dates);
            item_layout_backgroud = (itemView.findViewById(R.id.linear_layout_worker_must_work_date));
            linearLayout_ad_views = itemView.findViewById(R.id.linear_layout_add_views);
        }
    }



}
