/*
 * Shows each ReminderModel as a coloured card with a name and an on/off switch, and reports switch
 * flips to an OnsetReminder listener, which is told to set or cancel that reminder. The list and
 * listener come in through the constructor and are read at bind time, and getList returns the same
 * list object the adapter draws from. Card colours cycle through a fixed table by position, and
 * both item ids and view types equal the position.
 */
package com.tormelor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sevenheaven.iosswitch.ShSwitchView;
import com.tormelor.OnsetReminder;
import com.tormelor.R;
import com.tormelor.rota_management.model.ReminderModel;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {
    private List<ReminderModel> reminderModels;
    private Context context;
    private RecyclerView recyclerView;
    OnsetReminder listener;

    /**
     * Colour resources picked per row by position modulo 14 in onBindViewHolder.
     */
    int[] backgroud_colors = new int[]{R.color.dark_blue,R.color.shining_green,R.color.yellow, R.color.orange, R.color.pink, R.color.golden, R.color.blue_shade_2 , R.color.dark_pink
            , R.color.blue , R.color.brown , R.color.colorPrimary, R.color.dark_green, R.color.peach
            , R.color.red, R.color.dark_blue};


    public ReminderAdapter(List<ReminderModel> reminderModels, Context context, RecyclerView recyclerView , OnsetReminder listener) {

        this.reminderModels = reminderModels;
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        holder.name.setText(reminderModels.get(position).getName());
        // Detaching the listener before setOn keeps the restored state of a recycled switch from
        // firing the previous row's listener and setting or cancelling a reminder by mistake.
        holder.shSwitchView.setOnSwitchStateChangeListener(null);
        holder.shSwitchView.setOn(reminderModels.get(position).getaBoolean());
        // For example, position 16 gives 16 % 14 = 2, so the card uses R.color.yellow.
        int c = position % 14;
        holder.background.setCardBackgroundColor(context.getResources().getColor(backgroud_colors[c]));
        // Turning the switch on asks the listener to set the reminder at this position; turning it
        // off asks it to cancel that reminder.
        holder.shSwitchView.setOnSwitchStateChangeListener(isOn -> {
            if (isOn) {
                listener.setReminders(reminderModels.get(position));
            } else {
                listener.onCancelReminders(reminderModels.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return reminderModels.size();
    }


    /**
     * Returns the adapter's own list, not a copy, so changes made through it show up on the next
     * bind.
     */
    public List<ReminderModel> getList(){
        return reminderModels;
    }


    /**
     * Ids equal positions, so they only stay stable while rows are not inserted, removed or moved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView name;
        private CardView background ;
        private ShSwitchView shSwitchView;

        public ViewHolder(View view) {
            super(view);
            background =view.findViewById(R.id.background);
            name = view.findViewById(R.id.name);
            shSwitchView = view.findViewById(R.id.shSwitchView);
        }
    }

}
