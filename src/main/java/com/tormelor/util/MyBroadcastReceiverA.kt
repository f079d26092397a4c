package com.tormelor.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Target of the reminder alarm ReminderActivity sets ("ACTION_ALARM_RECEIVER"): raises the
 * notification for the rota's shift. Extras: "name", "date" (ms as a String), "rotaname",
 * "ShiftType" and "RotaType".
 */
class MyBroadcastReceiverA : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val name = intent.getStringExtra("name") ?: ""
        val date = intent.getStringExtra("date")
        val rotaName = intent.getStringExtra("rotaname")
        val title = if (rotaName.isNullOrEmpty()) "Rota reminder" else "Rota reminder: $rotaName"
        MyBroadcastReceiver.showReminder(context, title, MyBroadcastReceiver.reminderText(name, date),
                (name + date).hashCode())
    }
}
