/*
 * Shows one month at a time. onCreate reads the month, year, swipe flag and selected dates from
 * saved state or arguments; onCreateView wires the arrows, note button, Monday-first weekday
 * header, grid taps and optional fling handling; onViewCreated then draws the first month. Every
 * redraw goes through refreshCalenderView, which hands a copy of the selected dates to a fresh
 * subclass adapter, and every month change goes through moveMonth, which also tells the listener.
 * State travels as a Bundle of ints, booleans and "YYYY-MM-DD" strings, either in the instance
 * state or nested under a caller's key.
 */
package com.tormelor.fullmonthview;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tormelor.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import hirondelle.date4j.DateTime;

/**
 * A month grid: title with previous/next arrows and a note button, a weekday header (Monday
 * first) and 42 day cells drawn by the adapter of getNewDatesGridAdapter. Arguments: MONTH (1-12),
 * YEAR, ENABLE_SWIPE (fling left/right changes the month), SIX_WEEKS_IN_CALENDAR (always 6 weeks
 * here). Java, so that Kotlin callers may use both the property and the setter forms.
 */
public abstract class CaldroidFragment extends Fragment {

    /**
     * Keys shared by the arguments, the saved instance state and the nested bundle written by
     * getSavedStates.
     */
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    /** caldroidData / state key of the selected dates. */
    public static final String SELECTED_DATES = "selectedDates";

    /**
     * month is 1-12. onCreate sets both fields to the current month unless the bundle holds them.
     */
    protected int month;
    protected int year;
    /**
     * Read only in onCreateView, so a change after the view exists does not add or remove fling
     * handling.
     */
    protected boolean enableSwipe = true;
    /** Passed to every grid adapter; holds SELECTED_DATES. */
    protected final HashMap<String, Object> caldroidData = new HashMap<>();
    /** Passed to every grid adapter for the subclass's own use. */
    protected final HashMap<String, Object> extraData = new HashMap<>();
    /** The note button in the title row; its tap reaches the listener's onCreateNoteButtonClicked. */
    protected ImageButton createNoteButton;
    /** Forwards the adapter's cell taps to the listener's onGridItemClickedListner. */
    protected final CaldroidSampleCustomAdapter.GridItemClickListner clickListner = (type, date) -> {
        // A tap is dropped when no listener is set.
        if (getCaldroidListener() != null) getCaldroidListener().onGridItemClickedListner(type, date);
    };

    /**
     * May be null, and every callback site checks it first.
     */
    private CaldroidListener caldroidListener;
    /**
     * getSelectedDates returns this list itself, so changes a caller makes appear on the next
     * refresh.
     */
    private final ArrayList<DateTime> selectedDates = new ArrayList<>();
    private Button leftArrowButton;
    private TextView monthTitleTextView;
    private GridView dateGridView;

    /** The adapter for the grid of [month] (1-12) of [year]. */
    public abstract CaldroidGridAdapter getNewDatesGridAdapter(int month, int year);

    public CaldroidListener getCaldroidListener() {
        return caldroidListener;
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public Button getLeftArrowButton() {
        return leftArrowButton;
    }

    public ArrayList<DateTime> getSelectedDates() {
        return selectedDates;
    }

    /** Replaces the selected dates and redraws the grid if it is shown. */
    public void setSelectedDates(ArrayList<DateTime> dates) {
        // Copying first keeps the dates when the argument is this same list, which clear would
        // otherwise empty.
        ArrayList<DateTime> copy = new ArrayList<>(dates);
        selectedDates.clear();
        selectedDates.addAll(copy);
        // Before the view exists, the dates are only stored; onViewCreated draws them.
        refreshCalenderView();
    }

    /** Redraws the grid from the current month, year and selected dates (no-op before the view exists). */
    public void refreshCalenderView() {
        // dateGridView is null before onCreateView and after onDestroyView, so calls then only
        // change state.
        if (dateGridView == null) return;
        // A copy, so the adapter does not see later edits to selectedDates.
        caldroidData.put(SELECTED_DATES, new ArrayList<>(selectedDates));
        dateGridView.setAdapter(getNewDatesGridAdapter(month, year));
        Calendar cal = Calendar.getInstance();
        // clear zeroes the time fields, and month - 1 converts to Calendar's zero-based months;
        // for example, month 3 becomes index 2, which is March.
        cal.clear();
        cal.set(year, month - 1, 1);
        monthTitleTextView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));
    }

    public void prevMonth() {
        moveMonth(-1);
    }

    public void nextMonth() {
        moveMonth(1);
    }

    private void moveMonth(int by) {
        // Counts months from year zero so that a carry crosses year ends. For example, year 5 and
        // month 12 moved by 1 give index 5*12+11+1 = 72, so year 6 and month 1.
        int index = year * 12 + (month - 1) + by;
        year = index / 12;
        month = index % 12 + 1;
        refreshCalenderView();
        // The listener is told after the grid has been redrawn.
        if (caldroidListener != null) caldroidListener.onChangeMonth(month, year);
    }

    /** Puts month, year, swipe flag and selected dates into outState under key. */
    public void saveStatesToKey(Bundle outState, String key) {
        // Nesting lets one host Bundle hold several calendars under different keys.
        outState.putBundle(key, getSavedStates());
    }

    /** Takes the states saved by saveStatesToKey as this fragment's arguments. */
    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        // Only the arguments change; onCreate reads them, and then only when it receives no
        // savedInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    private Bundle getSavedStates() {
        Bundle bundle = new Bundle();
        bundle.putInt(MONTH, month);
        bundle.putInt(YEAR, year);
        bundle.putBoolean(ENABLE_SWIPE, enableSwipe);
        bundle.putBoolean(SIX_WEEKS_IN_CALENDAR, true);
        ArrayList<String> dates = new ArrayList<>();
        // onCreate parses these strings back into DateTime values.
        for (DateTime date : selectedDates) dates.add(date.format("YYYY-MM-DD"));
        bundle.putStringArrayList(SELECTED_DATES, dates);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments; onSaveInstanceState writes the same keys at top level.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        Calendar now = Calendar.getInstance();
        month = now.get(Calendar.MONTH) + 1;
        year = now.get(Calendar.YEAR);
        if (args != null) {
            month = args.getInt(MONTH, month);
            year = args.getInt(YEAR, year);
            enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
            ArrayList<String> dates = args.getStringArrayList(SELECTED_DATES);
            // The bundle's dates load only when the list is empty, so dates given to
            // setSelectedDates before onCreate take precedence.
            if (dates != null && selectedDates.isEmpty()) {
                for (String text : dates) {
                    DateTime date = new DateTime(text);
                    // Rebuilt with zero time fields to match the adapter's days, which are built
                    // at midnight.
                    selectedDates.add(new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0, 0));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written at top level so onCreate can read it straight from savedInstanceState.
        outState.putAll(getSavedStates());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.caldroid_fragment, container, false);
        monthTitleTextView = view.findViewById(R.id.caldroid_month_year_textview);
        leftArrowButton = view.findViewById(R.id.caldroid_left_arrow);
        Button rightArrowButton = view.findViewById(R.id.caldroid_right_arrow);
        createNoteButton = view.findViewById(R.id.caldroid_note_button);
        dateGridView = view.findViewById(R.id.caldroid_dates_grid);
        leftArrowButton.setOnClickListener(v -> prevMonth());
        rightArrowButton.setOnClickListener(v -> nextMonth());
        createNoteButton.setOnClickListener(v -> {
            if (caldroidListener != null) caldroidListener.onCreateNoteButtonClicked();
        });

        LinearLayout weekdayRow = view.findViewById(R.id.caldroid_weekday_row);
        // getShortWeekdays is indexed by Calendar constants: i from 0 to 5 maps to MONDAY through
        // SATURDAY, and i 6 maps to SUNDAY, matching the adapter's Monday-first cells.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView label = (TextView) inflater.inflate(R.layout.caldroid_weekday_cell, weekdayRow, false);
            label.setText(names[i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i].toUpperCase(Locale.getDefault()));
            label.setGravity(Gravity.CENTER);
            weekdayRow.addView(label);
        }

        dateGridView.setOnItemClickListener((parent, cell, position, id) -> {
            if (caldroidListener != null) {
                // The item is the adapter's DateTime for that cell, converted to a Date for the
                // listener.
                DateTime date = (DateTime) parent.getItemAtPosition(position);
                caldroidListener.onSelectDate(CalendarHelper.convertDateTimeToDate(date), cell);
            }
        });
        dateGridView.setOnItemLongClickListener((parent, cell, position, id) -> {
            // Without a listener, returning false leaves the long press unhandled.
            if (caldroidListener == null) return false;
            DateTime date = (DateTime) parent.getItemAtPosition(position);
            caldroidListener.onLongClickDate(CalendarHelper.convertDateTimeToDate(date), cell);
            return true;
        });
        if (enableSwipe) {
            GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                    // e1 can be null when the start of the gesture was not seen.
                    if (e1 == null) return false;
                    float dx = e2.getX() - e1.getX();
                    // A fling needs at least 100 px of horizontal travel and must be more
                    // horizontal than vertical. For example, dx -150 with dy 40 moves to the next
                    // month.
                    if (Math.abs(dx) < 100 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
                    if (dx < 0) nextMonth(); else prevMonth();
                    return true;
                }
            });
            dateGridView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first draw runs here, after onCreateView has set the view fields.
        refreshCalenderView();
        // Called after the first draw, so the listener sees a filled grid.
        if (caldroidListener != null) caldroidListener.onCaldroidViewCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this makes refreshCalenderView a no-op until the next onCreateView.
        dateGridView = null;
    }
}
