/*
 * Binds a list of rota workers to cards in a RecyclerView. Each card shows a worker name, a
 * background colour and one or more editable From/To must-work date ranges. The first stored range
 * fills the card's fixed start and end fields. Further stored ranges, and blank ranges added
 * through the add-more control, are built as view rows at run time. Each From field opens a date
 * picker bounded by the manager singleton's rota start and end. Each To field re-reads its paired
 * From text, and on confirmation swaps the pair's previous range in the manager for the new day
 * range (expanded by setMustDates) plus one JSON model.
 */
package com.tormelor.Adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelor.R;
import com.tormelor.fullmonthview.CalendarHelper;
import com.tormelor.rota_management.model.JsonWorkerMustModel;
import com.tormelor.rota_management.model.MustWorkModel;
import com.tormelor.rota_management.model.RotaWithMustDate;
import com.tormelor.util.Singleton;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The adapter keeps the caller's ArrayList reference rather than a copy, so getItemCount and
 * binding always read the caller's current list, and changes to it reach the screen only after the
 * caller notifies the adapter.
 */
public class ApiMustDates extends RecyclerView.Adapter<ApiMustDates.ViewHolder>{
    /**
     * Looks up the card's fixed views once per inflated item; linearLayout_ad_views is the
     * container that receives every extra From/To block built at run time, both for stored ranges
     * and for ones added with the add-more control.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mWorkerName,must_work_start_date,must_work_end_date,add_more_dates;
        public CardView item_layout_backgroud;
        public LinearLayout linearLayout_ad_views;
        public ViewHolder(View itemView) {
            super(itemView);

            mWorkerName = itemView.findViewById(R.id.tv_name_of_worker);
            must_work_start_date = itemView.findViewById(R.id.tv_worker_must_work_from_date);
            must_work_end_date = itemView.findViewById(R.id.tv_worker_must_work_to_date);
            add_more_dates = itemView.findViewById(R.id.tv_add_more_dates);
            item_layout_backgroud = itemView.findViewById(R.id.linear_layout_worker_must_work_date);
            linearLayout_ad_views = itemView.findViewById(R.id.linear_layout_add_views);

        }
    }

    /**
     * Used both to create the runtime views and to show every DatePickerDialog, so the context
     * passed to the constructor has to be one that can host a dialog window.
     */
    private Context mContext;
    private ArrayList<RotaWithMustDate> rotaWithMustDates;
    /**
     * Millisecond time of the most recently parsed picker date, whichever picker produced it;
     * every confirmed start or end pick overwrites it.
     */
    long Timestamp;

    /**
     * startDate and endDate are single fields shared by every row and every picker. An end picker
     * first reads startDate back from the start field of its own From/To pair.
     */
    Date startDate,endDate;
    public ApiMustDates(ArrayList<RotaWithMustDate> rotaWithMustDates, Context mContext) {
        this.rotaWithMustDates = rotaWithMustDates;
        this.mContext = mContext;
    }

    /**
     * Counter behind the ids given to runtime From views; it starts at 0, so the first such view
     * gets id 1, the next 2, and so on across all rows and all binds of this adapter instance.
     */
    int tag = 0;
    /**
     * Card backgrounds chosen by position at bind time; the order of this array decides which
     * colour each row gets.
     */
    private int backgroud_colors [] = {R.drawable.green_button_backgroud,R.drawable.blue_button_backgroud,
    R.drawable.orange_backgroud,R.drawable.peach_backgroud,R.drawable.yellow_backgroud,
     R.drawable.golden_backgroud,R.drawable.blue_2_backgroud, R.drawable.dark_blue_backgroud,R.drawable.dark_green_backgroud,
    R.drawable.dark_pink_backgroud,R.drawable.brown_backgroud,R.drawable.pink_backgroud,R.drawable.grey_backgroud,
    R.drawable.red_backgroud,R.drawable.purple_backgroud};

    /**
     * Captured once when the adapter is built; every click listener computes its own fresh year,
     * month and day locals for the picker's initial date instead of relying on these.
     */
    Calendar mcurrentTime = Calendar.getInstance();
    int year = mcurrentTime.get(Calendar.YEAR);
    int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
    int month = mcurrentTime.get(Calendar.MONTH);
    /**
     * One calendar shared by every picker in every row: each confirmation sets only its year,
     * month and day, and only the dd-MM-yyyy text of it is shown, so the time-of-day left from
     * construction never appears.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Shared, default-locale format used to show stored dates and to parse field text back; the
     * placeholder text dd-MM-yyyy holds no digits, so parsing it throws ParseException, which the
     * end pickers treat as no date set.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

    public ArrayList<JsonWorkerMustModel> workers_must_json_array = new ArrayList<>();


    /**
     * Passes the flag straight to RecyclerView.Adapter; when stable ids are on, the position
     * values returned by getItemId act as the ids.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item itself; since
     * getItemViewType returns the position, this runs for each new position rather than reusing
     * one holder across different positions.
     */
    @Override
    public ApiMustDates.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The inflated layout must contain every id looked up in the ViewHolder, otherwise those
        // fields stay null and the first bind that touches them throws.
        View contactView = inflater.inflate(R.layout.worker_must_work_date_item,parent,false);
        ApiMustDates.ViewHolder viewHolder = new ApiMustDates.ViewHolder(contactView);

        return viewHolder;
    }

    /**
     * Scratch list reused by setMustDates; it is cleared at the start of each call, so it never
     * carries days over from an earlier range.
     */
    private ArrayList<MustWorkModel> mustWorkModels = new ArrayList<>();



    /**
     * Returning the position gives every row its own view type, so RecyclerView only hands a
     * holder back to the same position; for example position 3 always gets type 3 and never a
     * holder last bound for position 2.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Sets the name and colour, rebuilds the runtime rows from the worker's stored ranges, then
     * attaches click listeners to the fixed start and end fields and the add-more control; each
     * bind replaces the listeners set by the previous one because setOnClickListener keeps only
     * one listener per view.
     */
    @Override
    public void onBindViewHolder( ApiMustDates.ViewHolder holder,  int position) {

            // The row's name text set here is later read back by every end picker as the worker
            // key passed to the manager, so the name shown and the name recorded are always the
            // same string.
            RotaWithMustDate rotaWithMustDate = rotaWithMustDates.get(position);
            holder.mWorkerName.setText(rotaWithMustDate.getName());
            // The position wraps around the colour array; for example position 16 gives index 2
            // and position 13 gives index 13.
            int colorIndex = position % 14;
            holder.item_layout_backgroud.setBackgroundResource(backgroud_colors[colorIndex]);

             // Clearing first stops a rebind from stacking a second copy of the stored rows; rows
             // added through add-more since the last bind are removed too, and only the stored
             // ranges are rebuilt below.
             holder.linearLayout_ad_views.removeAllViews();
             // With no stored ranges the loop is skipped and the fixed start and end fields keep
             // whatever text they already have from the layout or from an earlier pick.
             if(rotaWithMustDate.getDateModels() != null && !rotaWithMustDate.getDateModels().isEmpty()) {
                for (int i = 0; i < rotaWithMustDate.getDateModels().size(); i++) {
                    // Only the first range goes into the fixed fields; with three stored ranges,
                    // for example, index 0 fills them and indexes 1 and 2 each become a runtime
                    // block below.
                    if(i == 0){
                        holder.must_work_start_date.setText(formatter.format(rotaWithMustDate.getDateModels().get(i).getStartDate()));
                        holder.must_work_end_date.setText(formatter.format(rotaWithMustDate.getDateModels().get(i).getEndDate()));
                    }
                    else {
                        // Builds one runtime block: a horizontal From row, a horizontal To row and
                        // a thin divider, appended to the container in that order further down.
                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lparams.setMargins(0, 0, 0, 0);

                        final LinearLayout linearlayout_items = new LinearLayout(mContext);
                        linearlayout_items.setLayoutParams(lparams);
                        linearlayout_items.setOrientation(LinearLayout.HORIZONTAL);

                        LinearLayout.LayoutParams dateFrom = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dateFrom.setMargins(0,10,0,10);

                        final TextView textview_date_from = new TextView(mContext);
                        textview_date_from.setTypeface(null, Typeface.BOLD);
                        textview_date_from.setTextColor(mContext.getResources().getColor(R.color.textWhite));
                        textview_date_from.setLayoutParams(dateFrom);
                        textview_date_from.setText("From:");

                        linearlayout_items.addView(textview_date_from);

                        LinearLayout.LayoutParams FromToDate = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        FromToDate.setMargins(0,10,0,10);

                        final TextView date_from = new TextView(mContext);
                        date_from.setTypeface(null, Typeface.BOLD);
                        date_from.setTextColor(mContext.getResources().getColor(R.color.textWhite));
                        date_from.setLayoutParams(FromToDate);
                        date_from.setGravity(Gravity.END);
                        // The stored start is shown in the same dd-MM-yyyy form the end picker
                        // parses back, so an unchanged stored pair can later be removed from the
                        // manager by its displayed dates.
                        date_from.setText(formatter.format(rotaWithMustDate.getDateModels().get(i).getStartDate()));

                        // Each runtime From view gets the next counter value as its id; the Log
                        // line records it under the tag ids.
                        date_from.setId(tag+1);
                        tag = date_from.getId();
                        Log.d("ids",String.valueOf(date_from.getId()));

                        // Choosing a start only updates this view's text and the shared startDate;
                        // nothing reaches the manager lists until the paired To date is confirmed.
                        date_from.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Calendar mcurrentTime = Calendar.getInstance();
                                int year = mcurrentTime.get(Calendar.YEAR);
                                int month = mcurrentTime.get(Calendar.MONTH);
                                int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

                                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int selectedyear,
                                                          int selectedmonth, int selectedday) {

                                        // selectedmonth arrives zero-based from the picker, which
                                        // is what Calendar.MONTH expects, so it is set without
                                        // adjustment here.
                                        myCalendar.set(Calendar.YEAR, selectedyear);
                                        myCalendar.set(Calendar.MONTH, selectedmonth);
                                        myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                        date_from.setText(sdf.format(myCalendar.getTime()));
                                        // The month is shifted to one-based for the text; picking
                                        // day 5 with selectedmonth 2 builds "5-3-" plus the year,
                                        // which parses to midnight of that day in the default time
                                        // zone, while the view shows the padded form "05-03-" plus
                                        // the year.
                                        String dates = String.valueOf(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                                        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                                        try {
                                            Date date = f.parse(dates);
                                            long selecteddate = date.getTime();
                                            Timestamp = selecteddate;
                                            startDate = date;
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, year, month, day);

                                mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        // Cancelling resets this From view and clears the shared
                                        // startDate.
                                        date_from.setText("dd-MM-yyyy");
                                        startDate = null;
                                    }
                                });
                                // Both limits come from the manager singleton as millisecond
                                // values, so a From date cannot be picked outside the rota period.
                                mDatePicker.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
                                mDatePicker.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());
                                mDatePicker.show();


                            }
                        });

                        linearlayout_items.addView(date_from);

                        LinearLayout.LayoutParams _second = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        _second.setMargins(0, 10, 0, 0);

                        final LinearLayout linearlyout_second = new LinearLayout(mContext);
                        linearlyout_second.setLayoutParams(_second);
                        linearlyout_second.setOrientation(LinearLayout.HORIZONTAL);

                        LinearLayout.LayoutParams _last = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        _last.setMargins(0, 20, 0, 10);

                        final TextView textview_date_to = new TextView(mContext);
                        textview_date_to.setTypeface(null, Typeface.BOLD);
                        textview_date_to.setTextColor(mContext.getResources().getColor(R.color.textWhite));
                        textview_date_to.setLayoutParams(_last);
                        textview_date_to.setText("To:");

                        linearlyout_second.addView(textview_date_to);

                        LinearLayout.LayoutParams _forType = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        _forType.setMargins(0, 20, 0, 10);

                        final TextView date_to = new TextView(mContext);
                        date_to.setTypeface(null, Typeface.BOLD);
                        date_to.setTextColor(mContext.getResources().getColor(R.color.textWhite));
                        date_to.setLayoutParams(_forType);
                        date_to.setGravity(Gravity.END);

                        // The stored end is shown here so that the first change to this To field
                        // can remove the stored range before recording the new one.
                        date_to.setText(formatter.format(rotaWithMustDate.getDateModels().get(i).getEndDate()));
                        date_to.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The start is re-read from this pair's own From text each time
                                // the picker opens; placeholder text fails to parse and leaves
                                // startDate null, which drops the minimum date below and makes a
                                // confirmation record nothing.
                                try { startDate = formatter.parse(date_from.getText().toString()); } catch (ParseException e) { startDate = null; }
                                Calendar mcurrentTime = Calendar.getInstance();
                                int year = mcurrentTime.get(Calendar.YEAR);
                                int month = mcurrentTime.get(Calendar.MONTH);
                                int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

                                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int selectedyear,
                                                          int selectedmonth, int selectedday) {

                                        myCalendar.set(Calendar.YEAR, selectedyear);
                                        myCalendar.set(Calendar.MONTH, selectedmonth);
                                        myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                        // The old end is taken from the text before it is
                                        // overwritten; a placeholder gives null, so the first end
                                        // picked for a blank pair removes nothing from the
                                        // manager.
                                        Date oldEnd = null;
                                        try { oldEnd = formatter.parse(date_to.getText().toString()); } catch (ParseException e) { }
                                        date_to.setText(sdf.format(myCalendar.getTime()));

                                        String dates = String.valueOf(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);

                                        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                                        try {
                                            Date date = f.parse(dates);
                                            long selecteddate = date.getTime();
                                            Timestamp = selecteddate;
                                            endDate = date;
                                            // Removal is keyed on the worker name, the start read
                                            // when the picker opened and the previous end; for
                                            // example, changing an end from day 5 to day 8 with
                                            // start day 1 removes the range days 1 to 5 and then
                                            // records days 1 to 8, eight days in all.
                                            if (startDate != null && oldEnd != null) Singleton.Companion.getManagerInstance().removeDateMustWorker(holder.mWorkerName.getText().toString(), startDate, oldEnd);

                                            // Called even when startDate is null; setMustDates
                                            // then returns without adding anything to the manager.
                                            setMustDates(holder.mWorkerName.getText().toString(),startDate,endDate);
                                            // The pair's old range was removed above, and the JSON
                                            // entry is appended only for a start not after the end,
                                            // as setMustDates records days.
                                            JsonWorkerMustModel jsonWorkerMustModel = new JsonWorkerMustModel(holder.mWorkerName.getText().toString(),startDate,endDate);
                                            if (startDate != null && !startDate.after(endDate)) Singleton.Companion.getManagerInstance().getJsonWorkerMustModels().add(jsonWorkerMustModel);
                                        }catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },year, month, day);
                                mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        // Cancelling clears only the shared end field and this To
                                        // view's text. Entries already added by earlier
                                        // confirmations stay in both manager lists.
                                        date_to.setText("dd-MM-yyyy");
                                        endDate = null;
                                    }
                                });
                                // Without a parsed start the picker keeps its default lower limit,
                                // so any date up to the rota end can be chosen.
                                if (startDate != null) {

                                    mDatePicker.getDatePicker().setMinDate(startDate.getTime());

                                }
                                // The upper limit always matches the rota end used by the From
                                // pickers, so both ends of a pair stay within the rota period at
                                // the top.
                                mDatePicker.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());
                                mDatePicker.show();
                            }
                        });

                        linearlyout_second.addView(date_to);

                        // Height 3 is in raw pixels, so the divider line is three pixels thick
                        // whatever the screen density.
                        LinearLayout.LayoutParams LL_view = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 3);
                        LL_view.setMargins(0, 20, 0, 20);

                        final View view_to_show = new View(mContext);

                        view_to_show.setBackgroundColor(mContext.getResources().getColor(R.color.view_color));
                        view_to_show.setLayoutParams(LL_view);

                        // The order of these three calls fixes the on-screen order: From row, then
                        // To row, then the divider.
                        holder.linearLayout_ad_views.addView(linearlayout_items);
                        holder.linearLayout_ad_views.addView(linearlyout_second);
                        holder.linearLayout_ad_views.addView(view_to_show);

                    }
                }
            }
            // Works like a runtime From field: it sets the text and the shared startDate, and
            // records nothing in the manager by itself.
            holder.must_work_start_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar mcurrentTime = Calendar.getInstance();
                    int year = mcurrentTime.get(Calendar.YEAR);
                    int month = mcurrentTime.get(Calendar.MONTH);
                    int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

                    // The dialog opens on today's date, computed fresh on each click, while the
                    // limits set below decide which dates can be confirmed.
                    DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int selectedyear,
                                              int selectedmonth, int selectedday) {
                            myCalendar.set(Calendar.YEAR, selectedyear);
                            myCalendar.set(Calendar.MONTH, selectedmonth);
                            myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            holder.must_work_start_date.setText(sdf.format(myCalendar.getTime()));
                            // Same one-based month text as the runtime pickers, parsed to midnight
                            // of the chosen day.
                            String dates = String.valueOf(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                Date date = f.parse(dates);
                                long selecteddate = date.getTime();
                                Timestamp = selecteddate;
                                startDate = date;

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }, year, month, day);
                    mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                            // After this cancel the fixed end picker reads only the placeholder,
                            // so it opens without a minimum and a confirmed end records nothing
                            // until a start is picked again.
                            holder.must_work_start_date.setText("dd-MM-yyyy");
                            startDate = null;
                        }
                    });
                    // The fixed start field has the same rota limits as every runtime From field.
                    mDatePicker.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
                    mDatePicker.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());

                    mDatePicker.show();
                }
            });

            // The fixed end field follows the same steps as a runtime To field, using the card's
            // fixed start field as its pair.
            holder.must_work_end_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reading the fixed start text here, rather than trusting the shared field,
                    // keeps a From pick made in another pair from being applied to this one.
                    try { startDate = formatter.parse(holder.must_work_start_date.getText().toString()); } catch (ParseException e) { startDate = null; }
                    Calendar mcurrentTime = Calendar.getInstance();
                    int year = mcurrentTime.get(Calendar.YEAR);
                    int month = mcurrentTime.get(Calendar.MONTH);
                    int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int selectedyear,
                                              int selectedmonth, int selectedday) {

                            myCalendar.set(Calendar.YEAR, selectedyear);
                            myCalendar.set(Calendar.MONTH, selectedmonth);
                            myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            Date oldEnd = null;
                            // Taken before the text changes; a stored first range shown at bind
                            // time is therefore removed on the first change, while a placeholder
                            // removes nothing.
                            try { oldEnd = formatter.parse(holder.must_work_end_date.getText().toString()); } catch (ParseException e) { }
                            holder.must_work_end_date.setText(sdf.format(myCalendar.getTime()));
                            String dates = String.valueOf(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);

                            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                Date date = f.parse(dates);
                                long selecteddate = date.getTime();
                                Timestamp = selecteddate;
                                endDate = date;
                                if (startDate != null && oldEnd != null) Singleton.Companion.getManagerInstance().removeDateMustWorker(holder.mWorkerName.getText().toString(), startDate, oldEnd);
                                // As in the runtime rows, each confirmed end date replaces the
                                // row's old range with the day range and one JSON entry.
                                setMustDates(holder.mWorkerName.getText().toString(),startDate,endDate);

                                // The model is built before the check, so when the start is null
                                // or after the end it is simply dropped and the JSON list is
                                // unchanged.
                                JsonWorkerMustModel jsonWorkerMustModel = new JsonWorkerMustModel(holder.mWorkerName.getText().toString(),startDate,endDate);
                                if (startDate != null && !startDate.after(endDate)) Singleton.Companion.getManagerInstance().getJsonWorkerMustModels().add(jsonWorkerMustModel);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }, year, month, day);
                    mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                            holder.must_work_end_date.setText("dd-MM-yyyy");
                            endDate = null;
                        }
                    });
                    // The minimum follows the start text read when the picker opened, so an end
                    // before that start cannot be chosen.
                    if (startDate != null) {
                        mDatePicker.getDatePicker().setMinDate(startDate.getTime());

                    }
                    mDatePicker.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());

                    mDatePicker.show();
                }
            });
            // Appends a blank From/To block to this card; the new range only reaches the manager
            // lists when its To date is confirmed after a From date, and rotaWithMustDates is not
            // changed here, so the next bind rebuilds the card from the stored ranges alone.
            holder.add_more_dates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lparams.setMargins(0, 0, 0, 0);

                    // Built exactly like a runtime block for a stored range, except that both date
                    // fields start with placeholder text instead of stored dates.
                    final LinearLayout linearlayout_items = new LinearLayout(mContext);
                    linearlayout_items.setLayoutParams(lparams);
                    linearlayout_items.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams dateFrom = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dateFrom.setMargins(0,10,0,10);

                    final TextView textview_date_from = new TextView(mContext);
                    textview_date_from.setTypeface(null, Typeface.BOLD);
                    textview_date_from.setTextColor(mContext.getResources().getColor(R.color.textWhite));
                    textview_date_from.setLayoutParams(dateFrom);
                    textview_date_from.setText("From:");

                    linearlayout_items.addView(textview_date_from);

                    LinearLayout.LayoutParams FromToDate = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    FromToDate.setMargins(0,10,0,10);

                    final TextView date_from = new TextView(mContext);
                    date_from.setTypeface(null, Typeface.BOLD);
                    date_from.setTextColor(mContext.getResources().getColor(R.color.textWhite));
                    date_from.setLayoutParams(FromToDate);
                    date_from.setGravity(Gravity.END);
                    // Placeholder text that fails to parse, so the paired To picker treats this
                    // pair as having no start until one is chosen.
                    date_from.setText("dd-MM-yyyy");

                    // Continues the same shared counter, so a block added here gets an id one
                    // above the last one given out, whether that was in this row or another.
                    date_from.setId(tag+1);
                    tag = date_from.getId();
                    Log.d("ids",String.valueOf(date_from.getId()));

                    // Picking here changes only this view's text and the shared startDate; the
                    // manager is updated when the paired To date is confirmed.
                    date_from.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Calendar mcurrentTime = Calendar.getInstance();
                            int year = mcurrentTime.get(Calendar.YEAR);
                            int month = mcurrentTime.get(Calendar.MONTH);
                            int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int selectedyear,
                                                      int selectedmonth, int selectedday) {

                                    myCalendar.set(Calendar.YEAR, selectedyear);
                                    myCalendar.set(Calendar.MONTH, selectedmonth);
                                    myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    date_from.setText(sdf.format(myCalendar.getTime()));
                                    // Month shifted to one-based before parsing, as in the other
                                    // pickers.
                                    String dates = String.valueOf(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                                    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                                    try {
                                        Date date = f.parse(dates);
                                        long selecteddate = date.getTime();
                                        Timestamp = selecteddate;
                                        startDate = date;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, year, month, day);

                            mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    date_from.setText("dd-MM-yyyy");
                                    startDate = null;
                                }
                            });
                            // Same rota limits from the manager singleton as the other From
                            // pickers.
                            mDatePicker.getDatePicker().setMinDate(Singleton.Companion.getManagerInstance().getmRotaStartDate());
                            mDatePicker.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());
                            mDatePicker.show();


                        }
                    });

                    linearlayout_items.addView(date_from);

                    LinearLayout.LayoutParams _second = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    _second.setMargins(0, 10, 0, 0);

                    final LinearLayout linearlyout_second = new LinearLayout(mContext);
                    linearlyout_second.setLayoutParams(_second);
                    linearlyout_second.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams _last = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    _last.setMargins(0, 20, 0, 10);

                    final TextView textview_date_to = new TextView(mContext);
                    textview_date_to.setTypeface(null, Typeface.BOLD);
                    textview_date_to.setTextColor(mContext.getResources().getColor(R.color.textWhite));
                    textview_date_to.setLayoutParams(_last);
                    textview_date_to.setText("To:");

                    linearlyout_second.addView(textview_date_to);

                    LinearLayout.LayoutParams _forType = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    _forType.setMargins(0, 20, 0, 10);

                    final TextView date_to = new TextView(mContext);
                    date_to.setTypeface(null, Typeface.BOLD);
                    date_to.setTextColor(mContext.getResources().getColor(R.color.textWhite));
                    date_to.setLayoutParams(_forType);
                    date_to.setGravity(Gravity.END);

                    // The placeholder makes the first confirmed end skip the removal step, because
                    // there is no previous end to remove.
                    date_to.setText("dd-MM-yyyy");
                    date_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A From field still showing the placeholder yields a null start here,
                            // so no minimum is set and no range is recorded on confirmation.
                            try { startDate = formatter.parse(date_from.getText().toString()); } catch (ParseException e) { startDate = null; }
                            Calendar mcurrentTime = Calendar.getInstance();
                            int year = mcurrentTime.get(Calendar.YEAR);
                            int month = mcurrentTime.get(Calendar.MONTH);
                            int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int selectedyear,
                                                      int selectedmonth, int selectedday) {

                                    myCalendar.set(Calendar.YEAR, selectedyear);
                                    myCalendar.set(Calendar.MONTH, selectedmonth);
                                    myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                    Date oldEnd = null;
                                    // Captured before overwriting so that a second change to this
                                    // end removes the range recorded by the first.
                                    try { oldEnd = formatter.parse(date_to.getText().toString()); } catch (ParseException e) { }
                                    date_to.setText(sdf.format(myCalendar.getTime()));

                                    String dates = String.valueOf(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);

                                    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                                    try {
                                        Date date = f.parse(dates);
                                        long selecteddate = date.getTime();
                                        Timestamp = selecteddate;
                                        endDate = date;
                                        // Removal needs both a parsed start and a previous end;
                                        // for a freshly added pair only the second and later end
                                        // confirmations reach this call.
                                        if (startDate != null && oldEnd != null) Singleton.Companion.getManagerInstance().removeDateMustWorker(holder.mWorkerName.getText().toString(), startDate, oldEnd);

                                        // Records one entry per day of the range, or nothing when
                                        // the start is missing or after the end.
                                        setMustDates(holder.mWorkerName.getText().toString(),startDate,endDate);
                                        JsonWorkerMustModel jsonWorkerMustModel = new JsonWorkerMustModel(holder.mWorkerName.getText().toString(),startDate,endDate);
                                        // The same start check as setMustDates keeps the JSON list
                                        // in step with the recorded days.
                                        if (startDate != null && !startDate.after(endDate)) Singleton.Companion.getManagerInstance().getJsonWorkerMustModels().add(jsonWorkerMustModel);
                                    }catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },year, month, day);
                            // Cancelling here clears only this pair's To text and the shared
                            // endDate; ranges already recorded for this pair stay in the manager
                            // lists.
                            mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    date_to.setText("dd-MM-yyyy");
                                    endDate = null;
                                }
                            });
                            // The lower limit follows the start read from this pair's From text
                            // when the picker opened.
                            if (startDate != null) {

                                mDatePicker.getDatePicker().setMinDate(startDate.getTime());

                            }
                            // The upper limit is always the rota end from the manager singleton.
                            mDatePicker.getDatePicker().setMaxDate(Singleton.Companion.getManagerInstance().getmRotaEndDate());
                            mDatePicker.show();
                        }
                    });

                    linearlyout_second.addView(date_to);

                    LinearLayout.LayoutParams LL_view = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 3);
                    LL_view.setMargins(0, 20, 0, 20);

                    final View view_to_show = new View(mContext);

                    view_to_show.setBackgroundColor(mContext.getResources().getColor(R.color.view_color));
                    view_to_show.setLayoutParams(LL_view);

                    // Added to the card's container below any blocks already there, so blocks
                    // appear in the order they were added.
                    holder.linearLayout_ad_views.addView(linearlayout_items);
                    holder.linearLayout_ad_views.addView(linearlyout_second);
                    holder.linearLayout_ad_views.addView(view_to_show);

                }
            });

    }

    /**
     * One card per worker in the list passed to the constructor.
     */
    @Override
    public int getItemCount() {
        return rotaWithMustDates.size();
    }

    // Adds one must-work entry per day from startDate to endDate, both inclusive.
    private void setMustDates(String name,Date startDate, Date endDate) {

        // Nothing is recorded unless both ends are set. A start that falls after the end returns
        // before the manager's list is touched, so a reversed pair is dropped without notice.
        mustWorkModels.clear();
        // The null check is needed before calling after below, which would throw on a null date.
        if (startDate != null && endDate != null) {
            if (startDate.after(endDate)) {
                return;
            }

            // Converted to date4j DateTime values so the loop can compare days with lt and step
            // one day at a time with plusDays.
            DateTime startDateTime = CalendarHelper.convertDateToDateTime(startDate);
            DateTime endDateTime = CalendarHelper.convertDateToDateTime(endDate);
            // The loop adds every day before the end; for start day 1 and end day 3 it adds days 1
            // and 2, and the end is added after the loop, giving three entries.
            while (startDateTime.lt(endDateTime)) {
                MustWorkModel mustWorkWorkerModel = new MustWorkModel();
                mustWorkWorkerModel.setDateTime(startDateTime);
                mustWorkWorkerModel.setName(name);
                // mustWorkModels holds only this range's days.
                mustWorkModels.add(mustWorkWorkerModel);
                startDateTime = startDateTime.plusDays(1);
            }
            // Adding the end outside the loop also covers a start equal to the end: the loop runs
            // zero times and this single entry is the whole range.
            MustWorkModel mustWorkWorkerModel = new MustWorkModel();
            mustWorkWorkerModel.setDateTime(endDateTime);
            mustWorkWorkerModel.setName(name);
            mustWorkModels.add(mustWorkWorkerModel);
            // Only this range's days are added to the manager singleton's list.
            Singleton.Companion.getManagerInstance().getMustWorkModels().addAll(mustWorkModels);
            // The manager list grows with each call; entries for an earlier range of the same pair
            // are only taken out by the removal call made before this method runs.
            return;
        }


    }

    /**
     * Ids equal positions, so position 4 always reports id 4, whatever worker is at that position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
