package com.tormelor.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Raises the reminder of a worker's shift. Extras: "name" (worker names, comma-joined) and
 * "date" (the shift day in milliseconds, as a String).
 */
class MyBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val name = intent.getStringExtra("name") ?: ""
        val date = intent.getStringExtra("date")
        showReminder(context, "Rota reminder", reminderText(name, date), (name + date).hashCode())
    }

    companion object {
        const val CHANNEL_ID = "rota_reminder"
        private const val CHANNEL_NAME = "Rota reminders"

        /** "<names> working on <day>", the day taken from the "date" extra. */
        fun reminderText(name: String, date: String?): String {
            val millis = date?.toLongOrNull() ?: return "$name working soon"
            val day = SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(Date(millis))
            return "$name working on $day"
        }

        /** Posts the notification on the reminder channel, creating the channel first if needed. */
        fun showReminder(context: Context, title: String, text: String, id: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(
                            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH))
                }
            }
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_REMINDER)
                    .setAutoCancel(true)
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }
            NotificationManagerCompat.from(context).notify(id, builder.build())
        }
    }
}
