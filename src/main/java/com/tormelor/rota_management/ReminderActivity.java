/*
 * Lets the user pick one worker of the current rota and set a reminder one day, two days or a week
 * before that worker's shifts. Reminders are stored locally, and each worker's on/off state is
 * sent to a web service. onCreate builds one row per worker from Singleton's worker list, then
 * getReminder asynchronously ticks the rows the server reports as on. setReminders, the
 * OnsetReminder callback handed to the adapter, unticks and cancels any other ticked worker and
 * opens a bottom sheet whose choice drives setAlarm. setAlarm and onCancelReminders share the
 * manager Singleton's temp alarm list and the JSON list stored under key "list" in the
 * "simpleRotaApp" preferences; each clears the temp list and reloads it from preferences before
 * writing it back.
 */
package com.tormelor.rota_management;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.AlarmManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormelor.Adapter.ReminderAdapter;
import com.tormelor.AppController;
import com.tormelor.OnsetReminder;
import com.tormelor.R;
import com.tormelor.fullmonthview.CalendarHelper;
import com.tormelor.mode.CustomAlarmModel;
import com.tormelor.rota_management.model.AlramModel;
import com.tormelor.rota_management.model.ManualAlarmModel;
import com.tormelor.rota_management.model.RandomWorkerID;
import com.tormelor.rota_management.model.ReminderModel;
import com.tormelor.util.AppUtility;
import com.tormelor.util.MyBroadcastReceiver;
import com.tormelor.util.MyBroadcastReceiverA;
import com.tormelor.util.Singleton;

import hirondelle.date4j.DateTime;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OnsetReminder callback for ReminderAdapter; setPosition and showBottomSheet have
 * empty bodies, so only setReminders and onCancelReminders react to the list.
 */
public class ReminderActivity extends AppCompatActivity implements OnsetReminder {

    private ReminderAdapter mAdapter;
    /**
     * One row per worker in Singleton's worker list, where aBoolean marks whether that worker's
     * reminder is on; once setReminders has run, only the chosen worker's row stays ticked.
     */
    private List<ReminderModel> reminderModels = new ArrayList<>();
    private Dialog mBottomSheetDialog;
    /**
     * Name of the worker last chosen in setReminders; the bottom sheet options pass it to
     * setAlarm, which matches shift names against it.
     */
    String name;
    /**
     * Id of the worker last chosen in setReminders; setAlarm stores it in each new entry and
     * parses it as the PendingIntent request code, so it must hold a numeric id by the time an
     * option is picked.
     */
    String workerId = "";
    /**
     * Rota type from the "RotaType" extra; 5 and 6 make setAlarm read the manual alarm models
     * instead of the generated ones, and the value is forwarded in the alarm intent.
     */
    private int shiftType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        AdView mAdView = findViewById(R.id.adView_rota_activity);
        AppUtility.Companion.showBannerId(mAdView, this);
        displayInterstitialAd();
        // Defaults to 0 when the extra is absent, which selects the generated alarm models in
        // setAlarm.
        shiftType=getIntent().getIntExtra("RotaType", 0);
        RecyclerView recyclerView = findViewById(R.id.reminder_rota);
        // Every row starts unticked; getReminder later ticks rows from the server response.
        for (RandomWorkerID randomWorkerID : Singleton.Companion.getInstance().getWorkerIdList()) {
            ReminderModel e = new ReminderModel();
            e.setName(randomWorkerID.getName());
            e.setaBoolean(false);
            e.setWorkerId(String.valueOf(randomWorkerID.getId()));
            reminderModels.add(e);
        }
        // The request runs asynchronously and Volley delivers responses on the main thread, so the
        // callback cannot run before onCreate returns and mAdapter, assigned below, is already set
        // when it calls notifyDataSetChanged.
        getReminder();
        ImageButton imageButton = findViewById(R.id.back_button);
        imageButton.setOnClickListener(view -> finish());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReminderAdapter(reminderModels, this, recyclerView, this);
        mAdapter.setHasStableIds(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The bottom sheet is built once and reused; setReminders shows it and setAlarm dismisses
        // it.
        View view = getLayoutInflater().inflate(R.layout.reminder_bottom_sheet, null);
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        FrameLayout oneDAyBefore = view.findViewById(R.id.one_day_before);
        FrameLayout twoDAyBefore = view.findViewById(R.id.two_day_before);
        FrameLayout oneWeekBefore = view.findViewById(R.id.week_before);
        FrameLayout dismiss = view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(view1 -> mBottomSheetDialog.dismiss());
        // Each option passes the number of days added to every shift date in setAlarm (-1, -2 or
        // -7). name is read when the option is tapped, so it is whichever worker setReminders
        // chose last.
        oneDAyBefore.setOnClickListener(view1 -> setAlarm(name, -1));
        twoDAyBefore.setOnClickListener(view1 -> setAlarm(name, -2));
        oneWeekBefore.setOnClickListener(view1 -> setAlarm(name, -7));
    }

    /**
     * Adds one stored entry for each shift of the worker named alramTitle, due d days before the
     * shift at 09:00. It then schedules a single alarm for the selected worker and reports
     * reminder "1" to the server.
     */
    public void setAlarm(String alramTitle, int d) {
        mBottomSheetDialog.dismiss();
        // Clearing first makes the temp list exactly the stored entries plus the ones added below.
        Singleton.Companion.getManagerInstance().getTempAlaramList().clear();
        Gson gson = new Gson();
        String allReminders;

        SharedPreferences sharedPreferences = getSharedPreferences("simpleRotaApp", Context.MODE_PRIVATE);
        allReminders = sharedPreferences.getString("list", "");
        if (!allReminders.isEmpty()) {
            List<CustomAlarmModel> alarmModelList = gson.fromJson(allReminders, new TypeToken<List<CustomAlarmModel>>() {
            }.getType());
            Singleton.Companion.getManagerInstance().getTempAlaramList().addAll(alarmModelList);
        }
        // Rota types 5 and 6 take shifts from the manual alarm models; these are the only entries
        // that also record the shift's type.
        if (shiftType == 5 || shiftType == 6) {
            Singleton.Companion.getInstance().distincManualAlarmModels();
            for (int counter = 0; counter < Singleton.Companion.getInstance().getManualAlramModels().size(); counter++) {
                ManualAlarmModel alarmModel = Singleton.Companion.getInstance().getManualAlramModels().get(counter);
                String alramTitle1 = alarmModel.getName().trim();
                // Names are trimmed and compared case-insensitively, so every shift of this worker
                // gets its own entry.
                if (alramTitle1.equalsIgnoreCase(alramTitle)) {
                    DateTime date4j = alarmModel.getDateTime();
                    java.util.Calendar calendar = CalendarHelper.convertDateReminder(date4j);
                    java.util.Calendar originalCalendar = CalendarHelper.convertDateReminder(date4j);
                    // Adding on DAY_OF_YEAR carries into month and year, so a shift on the 1st
                    // with d = -1 moves to the last day of the previous month. The time is then
                    // forced to 09:00:00.000, so entries for the same day compare equal to the
                    // millisecond.
                    calendar.add(java.util.Calendar.DAY_OF_YEAR, d);
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    CustomAlarmModel model = new CustomAlarmModel();
                    model.setAlarmTimeInMilliSeconds(calendar.getTimeInMillis());
                    // The unshifted shift time is kept alongside, and is later sent, plus one
                    // second, as the "date" extra.
                    model.setDateTimeInMilliSecond(originalCalendar.getTimeInMillis());
                    model.setAlarmTitle(alramTitle1);
                    model.setRotaName(Singleton.Companion.getManagerInstance().getRotaName());
                    model.setShiftType(alarmModel.getshiftType());
                    model.setWorkerId(workerId);
                    // Merging runs only when preferences already held a list. An entry due at
                    // exactly the same millisecond absorbs this one, with ids and titles
                    // comma-joined: stored "3"/"Ann" plus worker 7 "Bob" gives "3,7"/"Ann,Bob".
                    if (!allReminders.isEmpty()) {
                        for (CustomAlarmModel alarmModel1 : Singleton.Companion.getManagerInstance().getTempAlaramList()) {
                            if (alarmModel1.getAlarmTimeInMilliSeconds() == calendar.getTimeInMillis()) {
                                model.setWorkerId(alarmModel1.getWorkerId() + "," + model.getWorkerId());
                                model.setAlarmTitle(alarmModel1.getAlarmTitle() + "," + model.getAlarmTitle());
                                // Removing inside the for-each is followed at once by break, so
                                // the iterator never advances after the list has changed.
                                Singleton.Companion.getManagerInstance().getTempAlaramList().remove(alarmModel1);
                                break;
                            }
                        }
                    }
                    // Adds either the merged entry or a fresh one for this worker alone.
                    Singleton.Companion.getManagerInstance().getTempAlaramList().add(model);
                }
            }
        } else {
            // Same steps for generated rotas, except that no shift type is copied onto the entry.
            Singleton.Companion.getInstance().distincAlarmMOdels();
            for (int counter = 0; counter < Singleton.Companion.getInstance().getAlramModels().size(); counter++) {
                AlramModel alarmModel = Singleton.Companion.getInstance().getAlramModels().get(counter);
                String alramTitle1 = alarmModel.getName().trim();
                if (alramTitle1.equalsIgnoreCase(alramTitle)) {
                    DateTime date4j = alarmModel.getDateTime();
                    java.util.Calendar calendar = CalendarHelper.convertDateReminder(date4j);
                    java.util.Calendar originalCalendar = CalendarHelper.convertDateReminder(date4j);
                    calendar.add(java.util.Calendar.DAY_OF_YEAR, d);
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    CustomAlarmModel model = new CustomAlarmModel();
                    model.setAlarmTimeInMilliSeconds(calendar.getTimeInMillis());
                    model.setDateTimeInMilliSecond(originalCalendar.getTimeInMillis());
                    model.setAlarmTitle(alramTitle1);
                    model.setRotaName(Singleton.Companion.getManagerInstance().getRotaName());
                    model.setWorkerId(workerId);
                    if (!allReminders.isEmpty()) {
                        for (CustomAlarmModel alarmModel1 : Singleton.Companion.getManagerInstance().getTempAlaramList()) {
                            if (alarmModel1.getAlarmTimeInMilliSeconds() == calendar.getTimeInMillis()) {
                                //merge with the existing reminder at the same time
                                model.setWorkerId(alarmModel1.getWorkerId() + "," + model.getWorkerId());
                                model.setAlarmTitle(alarmModel1.getAlarmTitle() + "," + model.getAlarmTitle());
                                Singleton.Companion.getManagerInstance().getTempAlaramList().remove(alarmModel1);
                                break;
                            }
                        }
                    }
                    Singleton.Companion.getManagerInstance().getTempAlaramList().add(model);
                }
            }
        }

        Singleton.Companion.getManagerInstance().alarmtempDistinct();
        String allRemindersAfterAdd = new Gson().toJson(Singleton.Companion.getManagerInstance().getTempAlaramList());
        sharedPreferences = getSharedPreferences("simpleRotaApp", Context.MODE_PRIVATE);
        // apply writes in the background; the lookup below reads the in-memory temp list, not
        // preferences.
        sharedPreferences.edit().putString("list", allRemindersAfterAdd).apply();


        // the first stored reminder of this worker; the list also holds other workers' and rotas' reminders
        CustomAlarmModel model = null;
        for (CustomAlarmModel stored : Singleton.Companion.getManagerInstance().getTempAlaramList()) {
            // Wrapping both sides in commas matches only whole ids, so worker 3 does not match an
            // entry holding "13" or "3x".
            if (("," + stored.getWorkerId() + ",").contains("," + workerId + ",")) {
                model = stored;
                break;
            }
        }
        if (model != null) {
            Intent intent = new Intent(getApplicationContext(), MyBroadcastReceiverA.class);
            intent.setAction("ACTION_ALARM_RECEIVER");
            long triggerTimeMillis = model.getAlarmTimeInMilliSeconds();
            // The alarm fires one second after the stored 09:00 time; only this one entry is
            // scheduled here.
            long triggerTime = triggerTimeMillis + 1000;
            intent.setAction("ACTION_ALARM_RECEIVER");
            intent.putExtra("name", model.getAlarmTitle());
            intent.putExtra("date", String.valueOf(model.getDateTimeInMilliSecond() + 1000));
            intent.putExtra("rotaname", model.getRotaName());
            intent.putExtra("ShiftType", model.getShiftType());
            intent.putExtra("RotaType",shiftType);
            // The request code is the worker id and the intent's component and action are fixed,
            // so each worker has one PendingIntent. Scheduling again replaces that worker's
            // earlier alarm, and onCancelReminders rebuilds the same intent to find it (extras are
            // ignored when intents are matched).
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, Integer.parseInt(workerId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager;
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The same PendingIntent serves as both the alarm's show intent and its operation.
            AlarmManagerCompat.setAlarmClock(alarmManager, triggerTime, alarmIntent, alarmIntent);
            // Tells the server this worker's reminder is on; the reply is only logged.
            setReminder(workerId, "1");
        }
    }

    /**
     * month is Calendar's zero-based month: month 1 in a leap year gives 29 and month 0 gives 31.
     */
    public static int numberOfDaysInMonth(int month, int year) {
        java.util.Calendar monthStart = new GregorianCalendar(year, month, 1);
        return monthStart.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Schedules a broadcast to MyBroadcastReceiver one second after triggerTimeMillis, with the
     * PendingIntent keyed by id; the "date" extra carries the same shifted time.
     */
    public void startAlert(long triggerTimeMillis, int id, String alramTitle) {

        Intent intent = new Intent(this, MyBroadcastReceiver.class);
        intent.putExtra("name", alramTitle);
        intent.putExtra("date", String.valueOf(triggerTimeMillis + 1000));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // On API 23 and above, both calls below use the same PendingIntent, and AlarmManager
        // replaces an alarm whose PendingIntent matches. The exact-while-idle alarm set second is
        // therefore the one that remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            long triggerTime = triggerTimeMillis + 1000;
            AlarmManagerCompat.setAlarmClock(alarmManager, triggerTime, pendingIntent, pendingIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            long triggerTime = triggerTimeMillis + 1000;
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            // Below API 23, setExact is used with the same one-second offset.
            long triggerTime = triggerTimeMillis + 1000;
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void showBottomSheet() {

    }

    /**
     * Records the chosen worker, unticks and cancels every other ticked worker, ticks the chosen
     * row and opens the bottom sheet so the user can pick how early the reminder fires.
     */
    @Override
    public void setReminders(ReminderModel model) {
        name = model.getName();
        workerId = model.getWorkerId();
        for (int counter = 0; counter < reminderModels.size(); counter++) {
            // Any other worker that was on is switched off here, so only one worker keeps a
            // reminder after a new choice.
            if (reminderModels.get(counter).getaBoolean() && !reminderModels.get(counter).getWorkerId().equals(model.getWorkerId())) {
                ReminderModel reminderModel = reminderModels.get(counter);
                reminderModel.setaBoolean(false);
                // Cancelling also sends reminder "0" for that worker and removes them from the
                // stored list before the new alarm is set.
                onCancelReminders(reminderModel);
                reminderModels.set(counter, reminderModel);
            }
            if (reminderModels.get(counter).getWorkerId().equals(model.getWorkerId())) {
                ReminderModel reminderModel = reminderModels.get(counter);
                reminderModel.setaBoolean(true);
                reminderModels.set(counter, reminderModel);
            }
        }
        mAdapter.notifyDataSetChanged();
        workerId = model.getWorkerId();
        // No alarm exists for the chosen worker until an option on the sheet calls setAlarm.
        mBottomSheetDialog.show();
    }

    @Override
    public void onCancelReminders(ReminderModel model) {
        // The local variable shadows the field, so cancelling another row leaves the currently
        // chosen worker unchanged.
        String workerId = model.getWorkerId();
        // Clearing first lets the loop below rebuild the temp list from preferences, minus this
        // worker.
        Singleton.Companion.getManagerInstance().getTempAlaramList().clear();
        setReminder(workerId, "0");
        Intent intent = new Intent(getApplicationContext(), MyBroadcastReceiverA.class);
        intent.setAction("ACTION_ALARM_RECEIVER");
        // The intent is rebuilt with the same component, action and request code as in setAlarm,
        // so it matches the scheduled alarm's PendingIntent.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, Integer.parseInt(workerId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent);
        // Also cancels the PendingIntent itself, so it no longer exists after the alarm is
        // removed.
        alarmIntent.cancel();
        Gson gson = new Gson();
        SharedPreferences sp = getSharedPreferences("simpleRotaApp", Context.MODE_PRIVATE);
        String allReminders = sp.getString("list", "");
        if (!allReminders.isEmpty()) {
            List<CustomAlarmModel> alarmModelList = gson.fromJson(allReminders, new TypeToken<List<CustomAlarmModel>>() {
            }.getType());
            boolean flag = false;
            for (CustomAlarmModel alarmModel1 : alarmModelList) {
                // Ids and titles are comma-joined; with a comma at each end only whole entries match
                String ids = "," + alarmModel1.getWorkerId() + ",", titles = "," + alarmModel1.getAlarmTitle() + ",";
                // Example: for ids "3,7" and titles "Ann,Bob", cancelling worker 7 named Bob turns
                // ",3,7," into ",3," and ",Ann,Bob," into ",Ann,". Trimming the outer commas
                // leaves "3" and "Ann".
                if (ids.contains("," + workerId + ",")) {
                    String reminder = "," + workerId + ",", reminder1 = "," + model.getName() + ",";
                    // An entry held by this worker alone is dropped, because it is not added back
                    // to the temp list.
                    if (!ids.equals(reminder)) {
                        String newStrReminder = ids.replace(reminder, ",");
                        String newStrAlramTitle = titles.replace(reminder1, ",");
                        alarmModel1.setAlarmTitle(newStrAlramTitle.substring(1, newStrAlramTitle.length() - 1));
                        alarmModel1.setWorkerId(newStrReminder.substring(1, newStrReminder.length() - 1));
                        Singleton.Companion.getManagerInstance().getTempAlaramList().add(alarmModel1);
                    }
                    flag = true;
                } else {
                    // other workers' reminders stay stored
                    Singleton.Companion.getManagerInstance().getTempAlaramList().add(alarmModel1);
                }
            }
            // Preferences are rewritten only when some entry involved this worker; otherwise the
            // stored list is left untouched.
            if (flag) {
                Singleton.Companion.getManagerInstance().alarmtempDistinct();
                String allRemindersAfterAdd = gson.toJson(Singleton.Companion.getManagerInstance().getTempAlaramList());
                SharedPreferences sharedPreferences = getSharedPreferences("simpleRotaApp", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("list", allRemindersAfterAdd).apply();
            }
        }
    }

    /**
     * Display a rewarded ad with an empty close listener
     */
    private void displayInterstitialAd() {
        AppUtility.Companion.displayRewardedAdd2(this, new AppUtility.OnAdsCloseListener() {
            @Override
            public void onClosed() {

            }
        });

    }

    /**
     * Shows a progress dialog and POSTs the rota id. On status "1", it ticks or unticks each row
     * from the server's per-worker reminder flag.
     */
    private void getReminder() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        Map<String, String> postParam = new HashMap<>();
        postParam.put("rota_id", String.valueOf(Singleton.Companion.getManagerInstance().getRotaId()));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://203.0.113.10/web_service_live/Get_Reminder", new JSONObject(postParam),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        pDialog.dismiss();
                        try {
                            // getString throws JSONException when "status" is missing; the catch
                            // below only prints it, which leaves the dialog already dismissed and
                            // the rows unchanged.
                            if (response.getString("status").equalsIgnoreCase("1")) {
                                String responseStr = response.toString();
                                com.tormelor.ReminderModel reminderModel = new com.tormelor.ReminderModel();
                                reminderModel = new Gson().fromJson(responseStr, com.tormelor.ReminderModel.class);
                                for (int counter = 0; counter < reminderModels.size(); counter++) {
                                    for (com.tormelor.ReminderModel.Worker worker : reminderModel.getWorkers()) {
                                        // Server workers are matched to rows by name,
                                        // case-insensitively. The first match decides the row, and
                                        // rows with no match keep their current state.
                                        if (worker.getWorkerName().equalsIgnoreCase(reminderModels.get(counter).getName())) {
                                            ReminderModel reminderModel1 = reminderModels.get(counter);
                                            // Any reminder value other than "0" counts as on.
                                            reminderModel1.setaBoolean(!worker.getReminder().equalsIgnoreCase("0"));
                                            reminderModels.set(counter, reminderModel1);
                                            break;
                                        }

                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("response", error.toString());
                VolleyLog.d("response", "Error: " + error.getMessage());
                pDialog.hide();

            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The body is sent as JSON built from postParam.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Turns an error response body into the error message, decoded with the charset
                // from the response headers. Errors with no body are returned unchanged.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    String jsonError;
                    try {
                        jsonError = new String(volleyError.networkResponse.data,
                                HttpHeaderParser
                                        .parseCharset(volleyError.networkResponse.headers));
                    } catch (UnsupportedEncodingException e) {
                        return new VolleyError(e.getMessage());
                    }


                    return new VolleyError(jsonError);
                }
                return volleyError;
            }
        };

        //Adding request to the queue

        AppController.Companion.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Sends the reminder flag ("1" on, "0" off) for one worker. It is fire-and-forget: the
     * response is only logged, and local alarms and rows are not changed either way.
     */
    private void setReminder(String worker_id, String reminder) {
        Map<String, String> postParam = new HashMap<>();
        postParam.put("worker_id", worker_id);
        postParam.put("reminder", reminder);
        Log.e("postParamReminder", postParam.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://203.0.113.10/web_service_live/Set_Reminder", new JSONObject(postParam),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Success changes no state, and the error listener below only logs, so a
                        // failed request leaves the server and the device out of step.
                        Log.d("response", response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("response", error.toString());
                VolleyLog.d("response", "Error: " + error.getMessage());

            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    String jsonError;
                    try {
                        jsonError = new String(volleyError.networkResponse.data,
                                HttpHeaderParser
                                        .parseCharset(volleyError.networkResponse.headers));
                    } catch (UnsupportedEncodingException e) {
                        return new VolleyError(e.getMessage());
                    }


                    return new VolleyError(jsonError);
                }
                return volleyError;
            }
        };

        //Adding request to the queue

        AppController.Companion.getInstance().addToRequestQueue(jsonObjReq);
    }

}
