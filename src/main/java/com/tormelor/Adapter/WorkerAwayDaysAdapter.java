/*
 * Shows one card per worker from the shared manager's worker list and lets the user record that
 * worker's away-date ranges. Each card has a built-in From/To pair that shows the worker's first
 * stored range, and addViews appends more pairs for later ranges or when "add more" is tapped.
 * Every date pick first removes the range the fields showed before, from the manager singleton. It
 * then checks must-work days and minimum staffing through the manager, and stores either a
 * start-only entry or a full range, which setAwayDates expands into one WorkerAwayModel per day. A
 * field whose text contains "DD-MM-YYYY" counts as empty, and each handler reads the field text
 * back to find the stored range to replace.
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelor.R;
import com.tormelor.fullmonthview.CalendarHelper;
import com.tormelor.rota_management.WorkerAwayDays;
import com.tormelor.rota_management.model.JsonWorkerAwayModel;
import com.tormelor.rota_management.model.MustWorkModel;
import com.tormelor.rota_management.model.WorkerAwayModel;
import com.tormelor.util.AppUtility;
import com.tormelor.util.Singleton;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class WorkerAwayDaysAdapter extends RecyclerView.Adapter<WorkerAwayDaysAdapter.ViewHolder> {

    /**
     * The WorkerAwayDays passed to the constructor, used as the Context for pickers, toasts,
     * colour lookups and every view built in addViews.
     */
    private final Context workerAwayDays;
    /**
     * Rows take their colour by position % 14, so the colours repeat every fourteen rows: row 0
     * and row 14 both get dark_blue, and row 15 gets shining_green.
     */
    private int[] backgroud_colors = new int[]{R.color.dark_blue, R.color.shining_green, R.color.yellow,
            R.color.orange, R.color.pink, R.color.golden, R.color.blue_shade_2, R.color.dark_pink,
            R.color.blue, R.color.brown, R.color.colorPrimary, R.color.dark_green, R.color.peach, R.color.red, R.color.dark_blue};

    /**
     * Every stored away range handed to the constructor, for all workers. onBindViewHolder filters
     * it by name to find one row's ranges.
     */
    private ArrayList<JsonWorkerAwayModel> workers_away_json_array = new ArrayList<>();
    private long Timestamp;
    /**
     * The range being edited on a card's built-in pair. These are adapter fields, so every row
     * shares them. Each bind resets them, and the end picker uses startDateN as its minimum when
     * it is set.
     */
    private Date startDateN, endDateN;

    /**
     * The range being edited on a dynamically added pair. It is shared across all rows and all
     * added pairs, and each addViews call resets it.
     */
    private Date startDateViewHolderN, endDateViewHolderN;
    /**
     * The last id given to a dynamic start field. It goes up by one on every addViews call and is
     * never reset here, so the first pair gets id 1 and later pairs 2, 3 and so on, across binds
     * and rows.
     */
    private int tag = 0;
    /**
     * Worker names from the manager. They set both the row count and the order, and each row's
     * position indexes into this list.
     */
    private ArrayList<String> arrayListWorker;
    /**
     * Scratch list for setAwayDates. Each call clears it, fills it with one entry per day, and
     * then appends it to the manager's list.
     */
    ArrayList<WorkerAwayModel> workerAwayModels = new ArrayList<>();

    /**
     * Holds one card's views: the worker name, the built-in From and To fields, the "add more" tap
     * target, the container for added pairs, and the card whose background is tinted.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mWorkerName;

        TextView must_work_start_date, must_work_end_date;
        TextView add_more_dates;

        LinearLayout linearLayout_ad_views;

        CardView item_layout_backgroud;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mWorkerName = itemView.findViewById(R.id.tv_name_of_worker);
            must_work_start_date = itemView.findViewById(R.id.tv_worker_must_work_from_date);
            must_work_end_date = itemView.findViewById(R.id.tv_worker_must_work_to_date);
            add_more_dates = itemView.findViewById(R.id.tv_add_more_dates);
            // This id is looked up and typed as a CardView, so the layout element with this id
            // must be a CardView or the cast fails.
            item_layout_backgroud = itemView.findViewById(R.id.linear_layout_worker_must_work_date);
            linearLayout_ad_views = itemView.findViewById(R.id.linear_layout_add_views);
        }
    }

    /**
     * The WorkerAwayDays argument becomes the adapter's Context. The worker list is fetched once,
     * and both getItemCount and binding read that reference.
     */
    public WorkerAwayDaysAdapter(WorkerAwayDays workerAwayDays, ArrayList<JsonWorkerAwayModel> workers_away_json_array) {

        this.workerAwayDays = workerAwayDays;

        // A null argument keeps the empty list the field starts with, so the per-row filtering in
        // onBindViewHolder always gets a list.
        if (workers_away_json_array != null) {
            setWorkers_away_json_array(workers_away_json_array);
        }

        // Nothing is being edited when the adapter is created, so both edit ranges start empty.
        startDateN = null;
        endDateN = null;
        startDateViewHolderN = null;
        endDateViewHolderN = null;

        arrayListWorker = Singleton.Companion.getManagerInstance().getWorkerList();
    }

    private void setWorkers_away_json_array(ArrayList<JsonWorkerAwayModel> workers_away_json_array) {
        this.workers_away_json_array = workers_away_json_array;
    }

    /**
     * Inflates one card without attaching it, because RecyclerView adds the view to the parent
     * itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.worker_away_work_date_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Passes the flag straight to RecyclerView. getItemId returns the position, so a row's id is
     * its index in the worker list.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Fills the worker name, colour and stored ranges, then wires the pickers. The dynamic rows are
     * cleared and built again from the stored ranges on every bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The name is both the text shown and the key passed to every manager call in this row's
        // handlers. The handlers read it back from mWorkerName, except the built-in start
        // handlers, which also use this captured value.
        String workername = arrayListWorker.get(position);

        holder.mWorkerName.setText(workername);

        // For example, position 20 gives 20 % 14 = 6, which is blue_shade_2.
        int pos = position % 14;
        holder.item_layout_backgroud.setCardBackgroundColor(workerAwayDays.getResources().getColor(backgroud_colors[pos]));

        // The manager returns this worker's ranges from the full list. The loop below still
        // compares names, ignoring case.
        ArrayList<JsonWorkerAwayModel> filteredAwayArray = Singleton.Companion.getManagerInstance().getFilteredAwayArrays(workers_away_json_array, workername);

        holder.mWorkerName.setText(workername);
        SimpleDateFormat outputdateFromat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The added pairs are rebuilt on every bind. Without this removal, a second bind of the
        // same holder would stack a second copy of every pair.
        holder.linearLayout_ad_views.removeAllViews();
        // The first matching range fills the built-in pair, and every later one gets its own added
        // pair. For example, three stored ranges give the built-in pair plus two added pairs.
        for (int i = 0; i < filteredAwayArray.size(); i++) {
            JsonWorkerAwayModel jsonWorkerAwayModel = filteredAwayArray.get(i);
            if (jsonWorkerAwayModel.getName().equalsIgnoreCase(workername)) {
                if (i != 0) {
                    addViews(holder, jsonWorkerAwayModel.getName(), jsonWorkerAwayModel.getStartDate(), jsonWorkerAwayModel.getEndDate());
                } else if (i == 0) {
                    // The start is formatted zero-padded as dd-MM-yyyy, the same form the handlers
                    // later read back from the field.
                    holder.must_work_start_date.setText(outputdateFromat.format(jsonWorkerAwayModel.getStartDate()));
                    // An entry with only a start keeps the end field as it is.
                    if (jsonWorkerAwayModel.getEndDate() != null) holder.must_work_end_date.setText(outputdateFromat.format(jsonWorkerAwayModel.getEndDate()));
                }
            }
        }
        // Cleared again so a bind never inherits an edit range left by another row's handler.
        startDateN = null;
        endDateN = null;
        // Opens a picker at today's date, limited to the rota's start and end. Picking a start
        // discards the old range shown on the built-in pair, then stores the new start alone if it
        // passes the checks.
        holder.must_work_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(workerAwayDays, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try {
                            // The picker gives a zero-based month, so day 5 with month index 2
                            // becomes "5-3-" followed by the year. dd-MM-yyyy parsing accepts the
                            // unpadded digits.
                            String date = dayOfMonth + "-" + (month + 1) + "-" + year;
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            String tvMustWorkStartDateTime, tvMustWorkEndDateTime;

                            // Text containing the placeholder, in any case, means no date. The
                            // check lower-cases the text so that it matches the upper-case
                            // "DD-MM-YYYY" this code writes.
                            if (!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                tvMustWorkStartDateTime = holder.must_work_start_date.getText().toString().trim();
                            } else {
                                tvMustWorkStartDateTime = "";
                            }
                            if (!holder.must_work_end_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                tvMustWorkEndDateTime = holder.must_work_end_date.getText().toString().trim();
                            } else {
                                tvMustWorkEndDateTime = "";
                            }

                            // Removes what was stored for the values currently shown. A full range
                            // uses removeDateAwayWorker, and a start with no end uses
                            // removeAwayDateWorkerJsonOnly. With both fields empty, nothing is
                            // removed.
                            if (!TextUtils.isEmpty(tvMustWorkStartDateTime) && !TextUtils.isEmpty(tvMustWorkEndDateTime)) {
                                Singleton.Companion.getManagerInstance().removeDateAwayWorker(workername, AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime), AppUtility.Companion.getDateFromAdapter(tvMustWorkEndDateTime));
                            } else if (!TextUtils.isEmpty(tvMustWorkStartDateTime)) {
                                Singleton.Companion.getManagerInstance().removeAwayDateWorkerJsonOnly(workername, AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime));
                            }

                            // A new start makes any earlier range meaningless, so both fields go
                            // back to the placeholder until the new start is accepted.
                            holder.must_work_start_date.setText("DD-MM-YYYY");
                            holder.must_work_end_date.setText("DD-MM-YYYY");

                            // The same day, now as a Date at the start of that day in the default
                            // time zone, which is what getTime gives.
                            Date fmDateTime = sdf.parse(date);
                            Timestamp = fmDateTime.getTime();
                            // A new start cancels any end chosen for the old one.
                            startDateN = fmDateTime;
                            endDateN = null;

                            // The date is zero-padded again: "5-3-…" becomes "05-03-…", the form
                            // getDateFromAdapter reads and the field shows.
                            String newstartDate = outputdateFromat.format(fmDateTime);

                            // The end is passed as an empty string, so the manager checks the
                            // single start day. Its result is the list counted in the staffing
                            // rule below.
                            ArrayList<String> seDUpdate = Singleton.Companion.getManagerInstance().findAwayForDates(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(newstartDate), AppUtility.Companion.getDateFromAdapter(""));

                            ArrayList<String> mustWorkWorker = new ArrayList<>();
                            // Only the start day is checked. The pick is rejected when this worker
                            // has a must-work entry on exactly that day.
                            for (MustWorkModel workerMustWorkModel : Singleton.Companion.getManagerInstance().getMustWorkModels()) {
                                Date workerWorkDate = CalendarHelper.convertDateTimeToDate(workerMustWorkModel.dateTime);
                                if (workerWorkDate.equals(startDateN) && (holder.mWorkerName.getText().toString().equals(workerMustWorkModel.Name))) {
                                    if (!mustWorkWorker.contains(workerMustWorkModel.Name.trim())) {
                                        mustWorkWorker.add(workerMustWorkModel.Name);
                                    }
                                }
                            }

                            // The must-work conflict is tested first, then staffing. Staffing
                            // fails when the count reaches the number of workers minus the number
                            // needed per shift. With 10 workers and 3 per shift, a count of 7 is
                            // rejected and 6 passes. A null result is rejected too.
                            if (mustWorkWorker != null && mustWorkWorker.size() > 0) {
                                Toast.makeText(workerAwayDays, "Away work dates should not collide with Must dates", Toast.LENGTH_SHORT).show();
                            } else if (seDUpdate == null || seDUpdate.size() >= (arrayListWorker.size() - Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift())) {
                                Toast.makeText(workerAwayDays, "Minimum" + Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift() + " worker per shift are required to create the Rota.", Toast.LENGTH_SHORT).show();
                            } else {
                                // On success only the start is stored and shown. On rejection both
                                // fields stay as placeholders, because they were cleared before
                                // the checks.
                                Singleton.Companion.getManagerInstance().updateJsonDateStartDateAway(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(newstartDate), AppUtility.Companion.getDateFromAdapter(""));
                                holder.must_work_start_date.setText(outputdateFromat.format(fmDateTime));
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);

                // Both bounds come from the manager as epoch milliseconds, so a start outside the
                // rota cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());

                datePickerDialog.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());

                // Cancelling clears both built-in fields, the stored range and its WorkerAwayModel
                // days. Days of the worker's other ranges stay.
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reads the fields the same way as onDateSet does, so a placeholder counts
                        // as empty.
                        String tvMustWorkStartDateTimeC, tvMustWorkEndDateTimeC;

                        if (!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                            tvMustWorkStartDateTimeC = holder.must_work_start_date.getText().toString().trim();
                        } else {
                            tvMustWorkStartDateTimeC = "";
                        }
                        if (!holder.must_work_end_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                            tvMustWorkEndDateTimeC = holder.must_work_end_date.getText().toString().trim();
                        } else {
                            tvMustWorkEndDateTimeC = "";
                        }

                        if (!TextUtils.isEmpty(tvMustWorkStartDateTimeC) && !TextUtils.isEmpty(tvMustWorkEndDateTimeC)) {
                            Singleton.Companion.getManagerInstance().removeDateAwayWorker(workername, AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTimeC), AppUtility.Companion.getDateFromAdapter(tvMustWorkEndDateTimeC));
                        } else if (!TextUtils.isEmpty(tvMustWorkStartDateTimeC)) {
                            Singleton.Companion.getManagerInstance().removeAwayDateWorkerJsonOnly(workername, AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTimeC));
                        }

                        holder.must_work_start_date.setText("DD-MM-YYYY");
                        holder.must_work_end_date.setText("DD-MM-YYYY");

                        startDateN = null;
                        endDateN = null;

                        // Only this worker's day entries that fall inside the cancelled range are
                        // removed. Nothing is removed unless both fields held dates.
                        if (Singleton.Companion.getManagerInstance().getWorkerAwayModels() != null && !Singleton.Companion.getManagerInstance().getWorkerAwayModels().isEmpty() && Singleton.Companion.getManagerInstance().getWorkerAwayModels().size() != 0) {
                            // The explicit iterator allows removal while the manager's list is
                            // being walked. Removing through the list during a for-each loop would
                            // throw ConcurrentModificationException.
                            for (Iterator<WorkerAwayModel> iter = Singleton.Companion.getManagerInstance().getWorkerAwayModels().iterator(); iter.hasNext(); ) {
                                WorkerAwayModel model = iter.next();
                                Date day = CalendarHelper.convertDateTimeToDate(model.getDateTime());
                                // The bounds are inclusive: a day equal to the start or the end is
                                // removed, along with every day between them.
                                if (model.getName().equals(holder.mWorkerName.getText().toString()) && !TextUtils.isEmpty(tvMustWorkStartDateTimeC) && !TextUtils.isEmpty(tvMustWorkEndDateTimeC)
                                        && !day.before(AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTimeC)) && !day.after(AppUtility.Companion.getDateFromAdapter(tvMustWorkEndDateTimeC))) {
                                    iter.remove();
                                }
                            }
                        }
                    }
                });

                datePickerDialog.show();
            }
        });

        // Until a start is set, this only shows a toast. Otherwise it opens a picker whose minimum
        // is the shown start.
        holder.must_work_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    Toast.makeText(workerAwayDays, "Please Select Start Date First", Toast.LENGTH_LONG).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(workerAwayDays, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                            // The month becomes one-based here, so the date strings below do not
                            // add one again.
                            month = month + 1;
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            String tvMustWorkStartDateTime, tvMustWorkEndDateTime;

                            if (!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                tvMustWorkStartDateTime = holder.must_work_start_date.getText().toString().trim();
                            } else {
                                tvMustWorkStartDateTime = "";
                            }
                            if (!holder.must_work_end_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                tvMustWorkEndDateTime = holder.must_work_end_date.getText().toString().trim();
                            } else {
                                tvMustWorkEndDateTime = "";
                            }

                            // The old range is removed only when both fields held dates. A start
                            // with no end leaves the stored start-only entry in place.
                            if (!TextUtils.isEmpty(tvMustWorkStartDateTime) && !TextUtils.isEmpty(tvMustWorkEndDateTime)) {
                                Singleton.Companion.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime), AppUtility.Companion.getDateFromAdapter(tvMustWorkEndDateTime));
                            }

                            String date = dayOfMonth + "-" + month + "-" + year;
                            // The end field goes back to the placeholder before the checks, so a
                            // rejected pick leaves it empty.
                            holder.must_work_end_date.setText("DD-MM-YYYY");

                            if (!TextUtils.isEmpty(tvMustWorkStartDateTime) && !TextUtils.isEmpty(date)) {
                                // If the manager already has an identical away range for this
                                // worker, the method returns here. Nothing new is stored, and the
                                // old range has already been removed.
                                if (Singleton.Companion.getManagerInstance().isSameAwayExist(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime), AppUtility.Companion.getDateFromAdapter(date))) {
                                    Toast.makeText(workerAwayDays, "Worker is already away in this time slot! ", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            holder.must_work_end_date.setText("DD-MM-YYYY");

                            try {
                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                                String sd = dayOfMonth + "-" + month + "-" + year;
                                Date fmDateTime = sdf1.parse(sd);
                                Timestamp = fmDateTime.getTime();
                                // The start comes from the field text, not from startDateN,
                                // because another row may have reset that shared field since this
                                // one was bound.
                                startDateN = AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime);
                                endDateN = fmDateTime;
                                // Unlike the start pickers, this staffing check covers the whole
                                // new range.
                                ArrayList<String> seDUpdate = Singleton.Companion.getManagerInstance().findAwayForDates(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime), AppUtility.Companion.getDateFromAdapter(date));

                                ArrayList<String> mustWorkWorker = new ArrayList<>();
                                for (MustWorkModel workerMustWorkModel : Singleton.Companion.getManagerInstance().getMustWorkModels()) {
                                    Date workerWorkDate = CalendarHelper.convertDateTimeToDate(workerMustWorkModel.dateTime);
                                    // The range check is inclusive: a must-work day on the start,
                                    // on the end, or strictly between them conflicts. The start
                                    // is the one shown on this row.
                                    if ((workerWorkDate.equals(startDateN)) || (workerWorkDate.equals(endDateN)) || (workerWorkDate.after(startDateN) && workerWorkDate.before(endDateN))) {
                                        if ((holder.mWorkerName.getText().toString()).equals(workerMustWorkModel.Name)) {
                                            mustWorkWorker.add(workerMustWorkModel.Name);
                                        }
                                    }
                                }

                                // The same order and threshold as for the start: a must-work
                                // conflict first, then staffing.
                                if (mustWorkWorker != null && mustWorkWorker.size() > 0) {
                                    Toast.makeText(workerAwayDays, "Away work dates should not collide with Must dates", Toast.LENGTH_SHORT).show();
                                } else if (seDUpdate == null || seDUpdate.size() >= (arrayListWorker.size() - Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift())) {
                                    Toast.makeText(workerAwayDays, "Minimum" + Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift() + " worker per shift are required to create the Rota.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // On success the end is shown, the range is stored, and it is
                                    // expanded into day entries. The stored range and the day
                                    // entries together are what the cancel handlers remove.
                                    holder.must_work_end_date.setText(sdf.format(fmDateTime));
                                    Singleton.Companion.getManagerInstance().updateJsonDateAway(holder.mWorkerName.getText().toString(), startDateN, endDateN);
                                    setAwayDates(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime), AppUtility.Companion.getDateFromAdapter(date));
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }, year, month, day);

                    // This minimum is overwritten below whenever the start field holds a date. It
                    // only lasts when the start text cannot be parsed.
                    if (startDateN != null) {
                        datePickerDialog.getDatePicker().setMinDate(startDateN.getTime());
                    }

                    // The picker's minimum is the shown start, so an end before the start cannot
                    // be picked. The same day is allowed.
                    if (!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                        try {
                            String date = holder.must_work_start_date.getText().toString().trim();
                            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                            Date d = f.parse(date);
                            long milliseconds = d.getTime();
                            datePickerDialog.getDatePicker().setMinDate(milliseconds);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        datePickerDialog.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
                    }

                    datePickerDialog.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());

                    // Cancelling keeps the start but clears the end.
                    datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String tvMustWorkStartDateTime, tvMustWorkEndDateTime;

                            if (!holder.must_work_start_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                tvMustWorkStartDateTime = holder.must_work_start_date.getText().toString().trim();
                            } else {
                                tvMustWorkStartDateTime = "";
                            }
                            if (!holder.must_work_end_date.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                tvMustWorkEndDateTime = holder.must_work_end_date.getText().toString().trim();
                            } else {
                                tvMustWorkEndDateTime = "";
                            }

                            // Cancelling the end keeps the start but removes the stored range and its
                            // WorkerAwayModel days.
                            Singleton.Companion.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime), AppUtility.Companion.getDateFromAdapter(tvMustWorkEndDateTime));

                            holder.must_work_end_date.setText("DD-MM-YYYY");
                            holder.must_work_end_date.setText("DD-MM-YYYY");

                            // startDateN is left alone, because the start is still shown.
                            endDateN = null;

                            // The same inclusive removal as on start-cancel. Nothing is removed
                            // when the end was already empty.
                            if (Singleton.Companion.getManagerInstance().getWorkerAwayModels() != null && !Singleton.Companion.getManagerInstance().getWorkerAwayModels().isEmpty() && Singleton.Companion.getManagerInstance().getWorkerAwayModels().size() != 0) {
                                for (Iterator<WorkerAwayModel> iter = Singleton.Companion.getManagerInstance().getWorkerAwayModels().iterator(); iter.hasNext(); ) {
                                    WorkerAwayModel model = iter.next();
                                    Date day = CalendarHelper.convertDateTimeToDate(model.getDateTime());
                                    if (model.getName().equals(holder.mWorkerName.getText().toString()) && !TextUtils.isEmpty(tvMustWorkStartDateTime) && !TextUtils.isEmpty(tvMustWorkEndDateTime)
                                            && !day.before(AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime)) && !day.after(AppUtility.Companion.getDateFromAdapter(tvMustWorkEndDateTime))) {
                                        iter.remove();
                                    }
                                }
                            }
                        }
                    });

                    datePickerDialog.show();

                }
            }
        });

        // Adds a blank pair. Nothing is stored until a start is picked in it, and the next bind
        // rebuilds the pairs from the stored ranges only.
        holder.add_more_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addViews(holder, null, null, null);

            }
        });

    }

    /**
     * Appends a From row, a To row and a divider to the card, with pickers that mirror the
     * built-in pair but track dates in startDateViewHolderN and endDateViewHolderN. Null dates
     * give placeholder fields, which is how a blank pair from "add more" is made.
     */
    private void addViews(ViewHolder holder, String workerName, Date startDateNw, Date endDateNw) {


        // Cleared on every call, including during a bind. An edit in progress on any row loses
        // this shared state.
        startDateViewHolderN = null;
        endDateViewHolderN = null;

        // The pair's start row spans the card's width so the date can be right-aligned by gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        LinearLayout wdll = new LinearLayout(workerAwayDays);
        wdll.setLayoutParams(layoutParams);
        wdll.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams adf1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adf1.setMargins(0, 10, 0, 10);

        TextView wddf1 = new TextView(workerAwayDays);
        wddf1.setTypeface(null, Typeface.BOLD);
        wddf1.setTextColor(workerAwayDays.getResources().getColor(R.color.textWhite));
        wddf1.setLayoutParams(adf1);
        wddf1.setText("From:");
        wdll.addView(wddf1);

        LinearLayout.LayoutParams adev1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adev1.setMargins(0, 10, 0, 10);

        TextView add1 = new TextView(workerAwayDays);
        add1.setTypeface(null, Typeface.BOLD);
        add1.setTextColor(workerAwayDays.getResources().getColor(R.color.textWhite));
        add1.setLayoutParams(adev1);
        add1.setGravity(Gravity.END);

        // Stored dates are shown zero-padded as dd-MM-yyyy, matching the built-in fields and the
        // text the handlers read back.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        if (startDateNw != null) {
            startDateViewHolderN = startDateNw;
            add1.setText(sdf.format(startDateNw));
        } else {
            add1.setText("DD-MM-YYYY");
        }

        // The id is one more than the last one given out. For example, after three pairs exist tag
        // is 3, and this pair's start field gets id 4.
        add1.setId(tag + 1);
        tag = add1.getId();

        Log.d("ids", String.valueOf(add1.getId()));

        wdll.addView(add1);

        LinearLayout.LayoutParams wdll1Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wdll1Param.setMargins(0, 10, 0, 0);

        LinearLayout wdll1 = new LinearLayout(workerAwayDays);
        wdll1.setLayoutParams(wdll1Param);
        wdll1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams todf = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        todf.setMargins(0, 20, 0, 10);

        TextView wdtodf = new TextView(workerAwayDays);
        wdtodf.setTypeface(null, Typeface.BOLD);
        wdtodf.setTextColor(workerAwayDays.getResources().getColor(R.color.textWhite));
        wdtodf.setLayoutParams(todf);
        wdtodf.setText("To:");
        wdll1.addView(wdtodf);

        LinearLayout.LayoutParams toev = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toev.setMargins(0, 20, 0, 10);

        TextView toet = new TextView(workerAwayDays);
        toet.setTypeface(null, Typeface.BOLD);
        toet.setTextColor(workerAwayDays.getResources().getColor(R.color.textWhite));
        toet.setLayoutParams(toev);
        toet.setGravity(Gravity.END);
        wdll1.addView(toet);

        // The divider is a 3-pixel high view with vertical margins, placed after the To row.
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        lineParam.setMargins(0, 20, 0, 20);

        View line = new View(workerAwayDays);
        line.setBackgroundColor(workerAwayDays.getResources().getColor(R.color.view_color));
        line.setLayoutParams(lineParam);

        // The order is fixed: the From row, then the To row, then the divider.
        holder.linearLayout_ad_views.addView(wdll);
        holder.linearLayout_ad_views.addView(wdll1);
        holder.linearLayout_ad_views.addView(line);

        // The end is filled after the rows are attached. Until a range is stored, a null end shows
        // the placeholder.
        if (endDateNw != null) {
            endDateViewHolderN = endDateNw;
            toet.setText(sdf.format(endDateNw));
        } else {
            toet.setText("DD-MM-YYYY");
        }

        // Picking a new start in this pair removes the range it showed, resets its end, and stores
        // the new start alone if it passes the checks.
        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(workerAwayDays, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        String add1f, add1t;

                        if (!add1.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                            add1f = add1.getText().toString().trim();
                        } else {
                            add1f = "";
                        }
                        if (!toet.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                            add1t = toet.getText().toString().trim();
                        } else {
                            add1t = "";
                        }

                        // With a full range, both the stored range and both fields are cleared.
                        // With only a start, just the start-only entry is removed.
                        if (!TextUtils.isEmpty(add1f) && !TextUtils.isEmpty(add1t)) {
                            Singleton.Companion.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f), AppUtility.Companion.getDateFromAdapter(add1t));
                            toet.setText("DD-MM-YYYY");
                            add1.setText("DD-MM-YYYY");
                        } else if (!TextUtils.isEmpty(add1f)) {
                            Singleton.Companion.getManagerInstance().removeAwayDateWorkerJsonOnly(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f));
                        }

                        // add1t is emptied so the staffing check and the store below treat the
                        // pair as having no end.
                        toet.setText("DD-MM-YYYY");
                        add1t = "";
                        SimpleDateFormat outputdateFromat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        String date1 = dayOfMonth + "-" + (month + 1) + "-" + year;

                        // This compares raw strings. The picked date is not zero-padded, so day 5
                        // of month 3 gives "5-3-…", which never equals a shown "05-03-…". The
                        // start text then goes back to the placeholder until the checks pass.
                        if (!add1.getText().toString().equals(date1)) {
                            add1.setText("DD-MM-YYYY");
                        }

                        // The parse uses dd-MM-yyyy, which accepts the unpadded string built
                        // above.
                        Date fmDateTimea = getTimefromStringAdapter(date1);
                        Timestamp = fmDateTimea.getTime();
                        startDateViewHolderN = fmDateTimea;
                        // The zero-padded form of the new start, used for the manager calls and
                        // for display.
                        String newstartDate = outputdateFromat.format(fmDateTimea);
                        endDateViewHolderN = null;

                        // The end was reset above, so only the new start is checked and stored.
                        ArrayList<String> seDUpdate = Singleton.Companion.getManagerInstance().findAwayForDates(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(newstartDate), AppUtility.Companion.getDateFromAdapter(add1t));

                        ArrayList<String> mustWorkWorker = new ArrayList<>();
                        // As with the built-in start, only a must-work entry on exactly the start
                        // day, for this worker, blocks the pick.
                        for (MustWorkModel workerMustWorkModel : Singleton.Companion.getManagerInstance().getMustWorkModels()) {
                            Date workerWorkDate = CalendarHelper.convertDateTimeToDate(workerMustWorkModel.dateTime);
                            if (workerWorkDate.equals(startDateViewHolderN) && (holder.mWorkerName.getText().toString().equals(workerMustWorkModel.Name))) {
                                if (!mustWorkWorker.contains(workerMustWorkModel.Name.trim())) {
                                    mustWorkWorker.add(workerMustWorkModel.Name);
                                }
                            }
                        }

                        // If either check fails, a toast explains why. The start field then shows
                        // the placeholder unless it was kept by the string match above.
                        if (mustWorkWorker != null && mustWorkWorker.size() > 0) {
                            Toast.makeText(workerAwayDays, "Away work dates should not collide with Must dates", Toast.LENGTH_SHORT).show();
                        } else if (seDUpdate == null || seDUpdate.size() >= (arrayListWorker.size() - Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift())) {
                            Toast.makeText(workerAwayDays, "Minimum " + Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift() + " worker per shift are required to create the Rota.", Toast.LENGTH_SHORT).show();
                        } else {
                            // On success this pair's start is stored without an end and shown
                            // zero-padded.
                            Singleton.Companion.getManagerInstance().updateJsonDateStartDateAway(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(newstartDate), AppUtility.Companion.getDateFromAdapter(add1t));
                            add1.setText(sdfs.format(startDateViewHolderN));
                        }
                    }
                }, year, month, day);


                // The same rota bounds as the built-in start picker.
                datePickerDialog.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
                datePickerDialog.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());

                // Cancelling clears only this pair and its stored range, as for the built-in
                // fields.
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        String tvMustWorkStartDateTime = "";
                        String tvMustWorkEndDateTime = "";

                        // Reads this pair's fields, with the placeholder treated as empty.
                        if (!add1.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                            tvMustWorkStartDateTime = add1.getText().toString().trim();
                        } else {
                            tvMustWorkStartDateTime = "";
                        }
                        if (!toet.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                            tvMustWorkEndDateTime = toet.getText().toString().trim();
                        } else {
                            tvMustWorkEndDateTime = "";
                        }

                        if (!TextUtils.isEmpty(tvMustWorkStartDateTime) && !TextUtils.isEmpty(tvMustWorkEndDateTime)) {
                            Singleton.Companion.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime), AppUtility.Companion.getDateFromAdapter(tvMustWorkEndDateTime));
                        } else if (!TextUtils.isEmpty(tvMustWorkStartDateTime)) {
                            Singleton.Companion.getManagerInstance().removeAwayDateWorkerJsonOnly(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(tvMustWorkStartDateTime));
                        }
                        toet.setText("DD-MM-YYYY");
                        add1.setText("DD-MM-YYYY");

                        // Both shared dynamic-pair dates are cleared, even though they may belong
                        // to another pair.
                        startDateViewHolderN = null;
                        endDateViewHolderN = null;
                    }
                });

                datePickerDialog.show();
            }
        });

        // Refuses with a toast until this pair has a start. Otherwise it picks an end no earlier
        // than that start.
        toet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (add1.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                    Toast.makeText(workerAwayDays, "Please Select Start Date First", Toast.LENGTH_LONG).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(workerAwayDays, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The month becomes one-based for the date strings built below.
                            month = month + 1;
                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            String add1f, add1t;

                            if (!add1.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                add1f = add1.getText().toString().trim();
                            } else {
                                add1f = "";
                            }
                            if (!toet.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                add1t = toet.getText().toString().trim();
                            } else {
                                add1t = "";
                            }

                            // The old range is removed only when isSamedatea reports the picked
                            // end as differing from the start and both fields held dates.
                            if (!AppUtility.Companion.isSamedatea(AppUtility.Companion.getDateFromAdapter(add1f), AppUtility.Companion.getDateFromAdapter(dayOfMonth + "/" + (month) + "/" + year))) {
                                if (!TextUtils.isEmpty(add1f) && !TextUtils.isEmpty(add1t)) {
                                    Singleton.Companion.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f), AppUtility.Companion.getDateFromAdapter(add1t));
                                }
                            }

                            // The new end as an unpadded day-month-year string, used for the
                            // duplicate check, the staffing check and the store.
                            final String dateTimeSFA = dayOfMonth + "-" + (month) + "-" + year;

                            // An identical stored range for this worker stops the pick with a
                            // toast, and the end stays as it was shown.
                            if (!TextUtils.isEmpty(add1f) && !TextUtils.isEmpty(dateTimeSFA)) {
                                if (Singleton.Companion.getManagerInstance().isSameAwayExist(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f), AppUtility.Companion.getDateFromAdapter(dateTimeSFA))) {
                                    Toast.makeText(workerAwayDays, "Worker is already away in this time slot! ", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            try {
                                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                                String sd = dayOfMonth + "-" + (month) + "-" + year;
                                Date fmDateTime = sdf2.parse(sd);
                                Timestamp = fmDateTime.getTime();
                                Log.d("rvenddate", String.valueOf(fmDateTime.getTime()));

                                // The start is read from this pair's own field, because the shared
                                // startDateViewHolderN may have been changed by another pair.
                                startDateViewHolderN = AppUtility.Companion.getDateFromAdapter(add1f);
                                endDateViewHolderN = fmDateTime;
                                ArrayList<String> seDUpdate = Singleton.Companion.getManagerInstance().findAwayForDates(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f), AppUtility.Companion.getDateFromAdapter(dateTimeSFA));
                                ArrayList<String> mustWorkWorker = new ArrayList<>();

                                for (MustWorkModel workerMustWorkModel : Singleton.Companion.getManagerInstance().getMustWorkModels()) {
                                    Date workerWorkDate = CalendarHelper.convertDateTimeToDate(workerMustWorkModel.dateTime);
                                    // The range is inclusive, as on the built-in end. A must-work
                                    // name that also appears in the manager's result for the range
                                    // is not counted as a conflict.
                                    if ((workerWorkDate.equals(startDateViewHolderN)) || (workerWorkDate.equals(endDateViewHolderN)) || (workerWorkDate.after(startDateViewHolderN) && workerWorkDate.before(endDateViewHolderN))) {
                                        if ((holder.mWorkerName.getText().toString()).equals(workerMustWorkModel.Name)) {
                                            if (!seDUpdate.contains(workerMustWorkModel.Name.trim())) {
                                                mustWorkWorker.add(workerMustWorkModel.Name);
                                            }
                                        }
                                    }
                                }

                                // Must-work conflicts are checked before staffing, with the same
                                // threshold as everywhere else in this adapter.
                                if (mustWorkWorker != null && mustWorkWorker.size() > 0) {
                                    Toast.makeText(workerAwayDays, "Away work dates should not collide with Must dates", Toast.LENGTH_SHORT).show();
                                } else if (seDUpdate == null || seDUpdate.size() >= (arrayListWorker.size() - Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift())) {
                                    Toast.makeText(workerAwayDays, "Minimum " + Singleton.Companion.getManagerInstance().getmNumberOfWorkerPerShift() + " worker per shift are required to create the Rota.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // On success the range is stored, the end is shown
                                    // zero-padded, and the range is expanded into day entries.
                                    Singleton.Companion.getManagerInstance().updateJsonDateAway(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f), AppUtility.Companion.getDateFromAdapter(dateTimeSFA));
                                    toet.setText(sdf1.format(fmDateTime));
                                    setAwayDates(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f), AppUtility.Companion.getDateFromAdapter(dateTimeSFA));
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }, year, month, day);

                    // When the start field holds a date, the text-based minimum below replaces
                    // this one.
                    if (startDateViewHolderN != null) {
                        datePickerDialog.getDatePicker().setMinDate(startDateViewHolderN.getTime());
                    }

                    // The minimum is the pair's shown start, or the rota start when the start
                    // field is empty.
                    if (!add1.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                        try {
                            String date1 = add1.getText().toString().trim();
                            SimpleDateFormat f1 = new SimpleDateFormat("dd-MM-yyyy");
                            Date d1 = f1.parse(date1);
                            long milliseconds1 = d1.getTime();
                            datePickerDialog.getDatePicker().setMinDate(milliseconds1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        datePickerDialog.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
                    }

                    datePickerDialog.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());

                    // Unlike the built-in end picker, cancelling here clears both fields of the
                    // pair and removes its stored entry. The day entries are left in place.
                    datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String add1f, add1t;
                            if (!add1.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                add1f = add1.getText().toString().trim();
                            } else {
                                add1f = "";
                            }
                            if (!toet.getText().toString().toLowerCase().contains("dd-mm-yyyy")) {
                                add1t = toet.getText().toString().trim();
                            } else {
                                add1t = "";
                            }

                            if (!TextUtils.isEmpty(add1f) && !TextUtils.isEmpty(add1t)) {
                                Singleton.Companion.getManagerInstance().removeDateAwayWorker(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f), AppUtility.Companion.getDateFromAdapter(add1t));
                            } else if (!TextUtils.isEmpty(add1f)) {
                                Singleton.Companion.getManagerInstance().removeAwayDateWorkerJsonOnly(holder.mWorkerName.getText().toString(), AppUtility.Companion.getDateFromAdapter(add1f));
                            }

                            toet.setText("DD-MM-YYYY");
                            add1.setText("DD-MM-YYYY");
                            startDateViewHolderN = null;
                            endDateViewHolderN = null;
                        }
                    });
                    datePickerDialog.show();
                }
            }
        });
    }

    /**
     * Turns a yyyy-MM-dd string into the dd-MM-yyyy form the fields display.
     */
    private String displayDateFroJson(String date) {
        SimpleDateFormat outputdateFromat;
        outputdateFromat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return outputdateFromat.format(getTimefromStringJson(date));
    }

    /**
     * Returns null instead of throwing when the text does not parse as yyyy-MM-dd.
     */
    private Date getTimefromStringJson(String date) {
        SimpleDateFormat sdf;

        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses dd-MM-yyyy text and returns null on any failure.
     */
    private Date getTimefromStringAdapter(String date) {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            return sdf.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expands an inclusive range into one WorkerAwayModel per day and appends them to the
     * manager's list. Days 3 to 5 give entries for 3 and 4 from the loop, plus 5 added after it:
     * three in all.
     */
    public void setAwayDates(String name, Date startDate, Date endDate) {
        // Clearing first keeps the entries of an earlier call from being appended a second time.
        workerAwayModels.clear();

        // A null date, or a start after the end, adds nothing. When start and end are the same
        // day, the loop does not run and only the end entry is added.
        if (startDate != null && endDate != null && !startDate.after(endDate)) {
            DateTime startDateJ = CalendarHelper.convertDateToDateTime(startDate);
            DateTime endDateJ = CalendarHelper.convertDateToDateTime(endDate);

            // The loop stops before the end day, which is added once after the loop.
            while (startDateJ.lt(endDateJ)) {
                WorkerAwayModel workerMustWorkModel1 = new WorkerAwayModel();

                workerMustWorkModel1.setName(name);

                workerMustWorkModel1.setDateTime(startDateJ);

                workerAwayModels.add(workerMustWorkModel1);
                startDateJ = startDateJ.plusDays(1);
            }

            WorkerAwayModel workerMustWorkModel = new WorkerAwayModel();

            workerMustWorkModel.setName(name);

            workerMustWorkModel.setDateTime(endDateJ);

            workerAwayModels.add(workerMustWorkModel);

            // The new days are appended to the manager's shared list. The cancel handlers later
            // remove them by name and date range.
            Singleton.Companion.getManagerInstance().getWorkerAwayModels().addAll(workerAwayModels);
            Log.d("awayWorkers", String.valueOf(Singleton.Companion.getManagerInstance().noOfWorkersAway()));
        }
    }

    /**
     * One row for each name in the worker list fetched by the constructor.
     */
    @Override
    public int getItemCount() {
        return arrayListWorker.size();
    }

    /**
     * The id is the position itself, matching the per-position view type below.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView never hands one row's holder to
        // another row.
        return position;
    }
}
