/*
 * Displays a list of ManualStateModel rows in a RecyclerView, one manual_rota_statistics_item per
 * row showing name, morning, evening, night and total text. Data arrives through setData, which
 * swaps in the list that getItemCount and onBindViewHolder both read. The list must therefore be
 * set before the view asks for items, and the row count always equals its size.
 */
package com.tormelor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelor.ManualStateModel;
import com.tormelor.R;

import java.util.ArrayList;

public class ManualStatisticsAdapter extends RecyclerView.Adapter<ManualStatisticsAdapter.ViewHolder> {

    private ArrayList<String> integers = new ArrayList<>();
    /**
     * Starts empty, so getItemCount returns 0 and nothing binds until setData supplies a list; the
     * list is kept by reference, not copied.
     */
    private ArrayList<ManualStateModel> statsArray = new ArrayList<>();
    private Context context;

    public ManualStatisticsAdapter() {
    }

    public ManualStatisticsAdapter(ArrayList<String> integers, Context context) {
        this.integers = integers;
        this.context = context;
    }

    /**
     * Replaces the list without notifying the adapter, so the caller has to trigger a refresh
     * after calling it.
     */
    public void setData(ArrayList<ManualStateModel> arrayList, Context context, boolean isHeader) {
        this.statsArray = arrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.manual_rota_statistics_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // The position indexes straight into statsArray, so the list must not change size without
        // the adapter being told.
        ManualStateModel statsModel = statsArray.get(position);

        viewHolder.name.setText(statsModel.getName());
        viewHolder.morning.setText(statsModel.getMorning());
        viewHolder.evening.setText(statsModel.getEvening());
        viewHolder.night.setText(statsModel.getNight());
        viewHolder.total.setText(statsModel.getTotal());

    }

    @Override
    public int getItemCount() {
        return statsArray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, morning, evening, night, total;

        /**
         * Looks up the five TextViews once per inflated row so that binding only sets text; the
         * layout must contain all five ids.
         */
        public ViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            morning = view.findViewById(R.id.morning);
            evening = view.findViewById(R.id.evening);
            night = view.findViewById(R.id.night);
            total = view.findViewById(R.id.total);

        }
    }
}
