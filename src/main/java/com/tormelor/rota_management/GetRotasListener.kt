package com.tormelor.rota_management

import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import com.tormelor.mode.RotaFile
import com.tormelor.rota_management.model.AlramModel
import com.tormelor.util.AppUtility
import com.tormelor.util.Singleton
import com.tormelor.weekview.WeekViewEvent
import java.util.Calendar

/**
 * Converts the fetched RotaFile entries into week view events and alarm models.
 */
class GetRotasListener(internal val activity: WeeklyCalenderActivity) : WeeklyCalenderActivity.OnGetRotas {
    override fun getRotas(rotas: ArrayList<RotaFile>, wps: Int, numberOfDays: Int) {
        // The shared static lists are cleared before being replaced with the view model's lists,
        // and the alarm list before this set of alarms is added.
        WeeklyCalenderActivity.workerlistDatesArray.clear()
        WeeklyCalenderActivity.weeklyRotaData.clear()
        Singleton.managerInstance.alramModels.clear()
        activity.RotaName = Singleton.managerInstance.rotaName!!
        activity.shiftHours = wps
        activity.numberOfDay = numberOfDays
        val rotaName: AppCompatTextView = activity.binding.RotaName
        rotaName.text = activity.weekViewModel.mySavedRota.rotaName
        WeeklyCalenderActivity.weeklyRotaData = activity.weekViewModel.rotas
        WeeklyCalenderActivity.workerlistDatesArray = activity.weekViewModel.workerListDate
        val events: ArrayList<WeekViewEvent> = ArrayList()
        for (i in rotas.indices) {
            val rota = rotas[i]
            //get rota color and parse it to int
            val color = AppUtility.getColor(rota.rotaColor)
            //create each shift for each rota in week view with start and end shift time
            val startTime = Calendar.getInstance()
            startTime[Calendar.HOUR_OF_DAY] = rota.rotaDate.hour
            startTime[Calendar.DATE] = rota.rotaDate.day
            startTime[Calendar.MINUTE] = rota.rotaDate.minute
            // Calendar months are zero-based. A rotaDate month of 3 becomes index 2.
            startTime[Calendar.MONTH] = rota.rotaDate.month - 1
            startTime[Calendar.YEAR] = rota.rotaDate.year
            val endTime = startTime.clone() as Calendar
            // Each shift lasts wps hours. A 09:00 start with wps 8 ends at 17:00.
            endTime.add(Calendar.HOUR, wps)
            val alramModel = AlramModel()
            // The event id is the entry's index in rotas.
            val event = WeekViewEvent(i, rota.rotaUser, startTime, endTime)
            event.color = Color.parseColor(color)
            alramModel.dateTime = rota.rotaDate
            alramModel.name = rota.rotaUser
            Singleton.managerInstance.alramModels.add(alramModel)
            events.add(event)
        }
        activity.convertedRotas = events
        if (activity.convertedRotas.size > 0) {
            // The redraw waits 1000 ms and runs only when there is an event, which
            // GetRotasRunnable needs for index 0.
            activity.binding.wkData.postDelayed(GetRotasRunnable(this), 1000)
        }
    }

}
