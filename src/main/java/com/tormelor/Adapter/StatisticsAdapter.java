/*
 * Shows rows of StatsModel as a weekly table with a name, one value per weekday and a total.
 * setData supplies the list and a header flag, and onCreateViewHolder reads the flag to choose
 * between a header layout and a data layout. onBindViewHolder fills the same nine TextViews either
 * way. Because the flag is read when holders are created, it has to be set before the RecyclerView
 * builds its rows.
 */
package com.tormelor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelor.R;
import com.tormelor.StatsModel;

import java.util.ArrayList;

public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.ViewHolder> {

    private ArrayList<String> integers = new ArrayList<>();
    private ArrayList<StatsModel> statsArray = new ArrayList<>();
    /**
     * Chooses the layout inflated in onCreateViewHolder; holders that already exist keep the
     * layout they were built with.
     */
    private boolean isHeader = false;
    private Context context;

    public StatisticsAdapter() {
    }

    public StatisticsAdapter(ArrayList<String> integers, Context context) {
        this.integers = integers;
        this.context = context;
    }

    /**
     * Stores the list by reference and does not notify the adapter, so the caller must refresh the
     * view after calling it.
     */
    public void setData(ArrayList<StatsModel> arrayList, Context context, boolean isHeader) {
        this.statsArray = arrayList;
        this.context = context;
        this.isHeader = isHeader;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Both layouts must contain all nine ids looked up in ViewHolder, or binding finds a null
        // view.
        if (isHeader) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_worker_statistics_linear, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_worker_statistics_linear_data, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        StatsModel statsModel = statsArray.get(position);

        viewHolder.name.setText(statsModel.getName());
        viewHolder.mon.setText(statsModel.getMon());
        viewHolder.tues.setText(statsModel.getTue());
        viewHolder.wed.setText(statsModel.getWed());
        viewHolder.thurs.setText(statsModel.getThurs());
        viewHolder.fri.setText(statsModel.getFri());
        viewHolder.sat.setText(statsModel.getSat());
        viewHolder.sun.setText(statsModel.getSun());
        viewHolder.total.setText(statsModel.getTotal());

    }

    @Override
    public int getItemCount() {
        return statsArray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, mon, tues, wed, thurs, fri, sat, sun, total;

        public ViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            mon = view.findViewById(R.id.mon);
            tues = view.findViewById(R.id.tue);
            wed = view.findViewById(R.id.wed);
            thurs = view.findViewById(R.id.thurs);
            fri = view.findViewById(R.id.fri);
            sat = view.findViewById(R.id.sat);
            sun = view.findViewById(R.id.sun);
            total = view.findViewById(R.id.total);
        }
    }
}
