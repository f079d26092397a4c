/*
 * Holds the editing state of one rota in a shared object reached through getManagerInstance: its
 * name, id, type, dates, workers, notes, colors and alarm lists. Away and must-work periods are
 * kept twice. The json lists hold them as ranges per worker, whose start or end may still be null.
 * workerAwayModels and mustWorkModels hold them as one entry per worker per day. The
 * updateJsonDate methods create ranges or fill in their dates, setAwayModels and setMustModels
 * expand ranges into daily entries, the query methods scan the daily entries for a date window,
 * and the remove methods drop ranges together with their daily entries.
 */
package com.tormelor.util

import android.util.Log

import com.tormelor.fullmonthview.CalendarHelper
import com.tormelor.mode.CustomAlarmModel
import com.tormelor.mode.NotesModel
import com.tormelor.rota_management.model.AlramModel
import com.tormelor.rota_management.model.JsonMustAutoRotaModel
import com.tormelor.rota_management.model.JsonWorkerAwayModel
import com.tormelor.rota_management.model.JsonWorkerMustModel
import com.tormelor.rota_management.model.ManualAlarmModel
import com.tormelor.rota_management.model.MustWorkModel
import com.tormelor.rota_management.model.RandomWorkerID
import com.tormelor.rota_management.model.RotaWithAwayDate
import com.tormelor.rota_management.model.RotaWithMustDate
import com.tormelor.rota_management.model.WorkerAwayModel

import java.util.Calendar
import java.util.Date

/**
 * A plain class with a public constructor; the shared copy lives in the companion's instance
 * field, and every method that calls getManagerInstance works on that copy, not necessarily on
 * this.
 */
class Singleton {
    var rotaName: String? = null
    var rotaType: Int = 0
    var rotaId: Int = 0
    /**
     * One entry per worker per day, appended by setMustDates, removed by removeDateMustWorker and
     * searched by isWorkerMust.
     */
    var mustWorkModels = ArrayList<MustWorkModel>()
    /**
     * Daily away entries, filled by setAwayDates and read by noOfWorkersAway, findAwayForDates and
     * isWorkerAway.
     */
    var workerAwayModels = ArrayList<WorkerAwayModel>()
    var notesList = ArrayList<NotesModel>()
    var workerList = ArrayList<String>()
    var rotaWithAwayDates = ArrayList<RotaWithAwayDate>()
    var rotaWithMustDates = ArrayList<RotaWithMustDate>()
    var tempAlaramList = ArrayList<CustomAlarmModel>()
    /**
     * Away ranges per worker; a null end marks a range whose end has not been given yet, which
     * isAnyAwayNotNEded reports.
     */
    var jsonWorkerAwayModels = ArrayList<JsonWorkerAwayModel>()
    /**
     * Must-work ranges, kept in the same way as the away ranges.
     */
    var jsonWorkerMustModels = ArrayList<JsonWorkerMustModel>()
    var jsonWorkerAutoMustModel = ArrayList<JsonMustAutoRotaModel>()
    /**
     * Rota start and end as Long values; ClearSingleton sets both back to 0.
     */
    var mRotaEndDate: Long = 0
    var mRotaStartDate: Long = 0
    var mRotaStartTime: String = ""
    var mRotaEndTime: String = ""
    /**
     * Private, so it is read and written only through getmNumberOfWorkerPerShift and
     * setmNumberOfWorkerPerShift.
     */
    private var mNumberOfWorkerPerShift: Int = 0
    var mShiftDuration: Int = 0
    var colorList: ArrayList<Int> = ArrayList()
    var alramModels: ArrayList<AlramModel> = ArrayList()
    var manualAlramModels: ArrayList<ManualAlarmModel> = ArrayList()
    var workerIdList: ArrayList<RandomWorkerID> = ArrayList()
    /**
     * An Int flag rather than a Boolean; ClearSingleton resets it to 0.
     */
    var isRotaEndTime: Int = 0
    var isShowISAdd: Boolean=false
    var wps: String = ""

    // Java-style accessors some Kotlin callers use; renamed on the JVM so they do not clash with
    // the property accessors.
    @JvmName("workerListOf") fun getWorkerList() = workerList
    @JvmName("colorListOf") fun getColorList() = colorList
    @JvmName("rotaIdOf") fun getRotaId() = rotaId
    @JvmName("rotaIdTo") fun setRotaId(rotaId: Int) { this.rotaId = rotaId }
    @JvmName("rotaTypeOf") fun getRotaType() = rotaType
    @JvmName("rotaNameOf") fun getRotaName() = rotaName
    @JvmName("rotaStartTimeOf") fun getMRotaStartTime() = mRotaStartTime
    @JvmName("rotaEndTimeOf") fun getMRotaEndTime() = mRotaEndTime
    /**
     * Returns the Int flag as it is, not a Boolean.
     */
    @JvmName("isRotaEndTimeOf") fun isRotaEndTime() = isRotaEndTime
    @JvmName("rotaEndTimeTo") fun setRotaEndTime(isRotaEndTime: Int) { this.isRotaEndTime = isRotaEndTime }
    @JvmName("workerIdListTo") fun setWorkerIdList(workerIdList: ArrayList<RandomWorkerID>) { this.workerIdList = workerIdList }
    @JvmName("jsonWorkerAwayModelsOf") fun getJsonWorkerAwayModels() = jsonWorkerAwayModels
    @JvmName("showISAddTo") fun setShowISAdd(isShowISAdd: Boolean) { this.isShowISAdd = isShowISAdd }

    fun getmNumberOfWorkerPerShift(): Int {
        return mNumberOfWorkerPerShift
    }

    fun setmNumberOfWorkerPerShift(mNumberOfWorkerPerShift: Int) {
        this.mNumberOfWorkerPerShift = mNumberOfWorkerPerShift
    }

    fun getmShiftDuration(): Int {
        return mShiftDuration
    }

    fun setmShiftDuration(mShiftDuration: Int) {
        this.mShiftDuration = mShiftDuration
    }

    fun getmRotaStartDate(): Long {
        return mRotaStartDate
    }

    fun setmRotaStartDate(mRotaStartDate: Long) {
        this.mRotaStartDate = mRotaStartDate
    }

    fun getmRotaEndDate(): Long {
        return mRotaEndDate
    }

    fun setmRotaEndDate(mRotaEndDate: Long) {
        this.mRotaEndDate = mRotaEndDate
    }

    /**
     * A second name for notesList: reading returns the same list object and assigning replaces
     * that reference, so both names always point at one list.
     */
    var notesArrayList: ArrayList<NotesModel>
        get() = notesList
        set(noteList) {
            this.notesList = noteList
        }

    /**
     * Same effect as the property setter; the JVM name keeps it from clashing with the property's
     * own setNotesArrayList.
     */
    @JvmName("notesArrayListTo") fun setNotesArrayList(noteList: ArrayList<NotesModel>) {
        this.notesList = noteList
    }

    /**
     * Lists that hold entries are first cleared, so code still holding the old list object sees it
     * empty, and then replaced with a new list. notesList is only cleared and keeps its object,
     * and the two json range lists are cleared without a check. The alarm lists, colorList,
     * workerIdList, the start and end time strings, isShowISAdd and wps are left untouched.
     */
    fun ClearSingleton() {
        if (mustWorkModels.isNotEmpty()) {
            mustWorkModels.clear()
            mustWorkModels = ArrayList()
        }
        if (workerAwayModels.isNotEmpty()) {
            workerAwayModels.clear()
            workerAwayModels = ArrayList()
        }
        if (workerList.isNotEmpty()) {
            workerList.clear()
            workerList = ArrayList()
        }
        if (notesList.isNotEmpty()) {
            notesList.clear()
        }
        if (rotaWithAwayDates.isNotEmpty()) {
            rotaWithAwayDates.clear()
            rotaWithAwayDates = ArrayList()
        }
        if (jsonWorkerAutoMustModel.isNotEmpty()) {
            jsonWorkerAutoMustModel.clear()
            jsonWorkerAutoMustModel = ArrayList()
        }
        if (rotaWithMustDates.isNotEmpty()) {
            rotaWithMustDates.clear()
            rotaWithMustDates = ArrayList()
        }
        jsonWorkerAwayModels.clear()
        jsonWorkerMustModels.clear()
        // These fields are reset on the instance from getManagerInstance, which is this object
        // only when this is the shared copy.
        getManagerInstance().setmNumberOfWorkerPerShift(0)
        getManagerInstance().setmRotaStartDate(0)
        getManagerInstance().setmRotaEndDate(0)
        getManagerInstance().setmShiftDuration(0)
        // The name becomes an empty string, not null.
        getManagerInstance().rotaName = ""
        getManagerInstance().rotaType = 0
        getManagerInstance().rotaId = 0
        getManagerInstance().isRotaEndTime = 0
    }

    /**
     * Counts distinct worker names among the daily away entries; three daily entries for one
     * worker and one for another give 2. The return type is nullable, but both branches return a
     * number.
     */
    fun noOfWorkersAway(): Int? {
        if (workerAwayModels.isEmpty()) {
            return 0
        } else {
            return getManagerInstance().workerAwayModels.map { it.name }.distinct().size
        }
    }

    /**
     * A null start does nothing. Every must range with this name whose start and end match the
     * given dates through AppUtility.isSamedatea is removed. Only when at least one was found are
     * that worker's daily entries between startDate and endDate, both ends included, removed too.
     */
    fun removeDateMustWorker(name: String, startDate: Date?, endDate: Date) {
        if (startDate != null) {
            val list = jsonWorkerMustModels.filter { it.name == name && AppUtility.isSamedatea(it.startDate,startDate) && AppUtility.isSamedatea(it.endDate,endDate) }
            jsonWorkerMustModels.removeAll(list)
            if (list.isNotEmpty()) {
                val backUpMustModel =
                    mustWorkModels.filter { val date = CalendarHelper.convertDateTimeToDate(it.dateTime);((AppUtility.isSamedatea(date, startDate)||date.after(startDate))  && (AppUtility.isSamedatea(date, endDate)||date.before(endDate))) && it.name == name }
                if (backUpMustModel.isNotEmpty()) {
                    // The deduplicated list is only the argument; removeAll takes out every
                    // element of mustWorkModels that equals one of its items.
                    mustWorkModels.removeAll(backUpMustModel.distinctBy { listOf( it.name, it.dateTime ) })
                }
            }
        }
    }

    /**
     * Drops only the first range with this name whose start matches, whatever its end; the daily
     * entries stay as they are.
     */
    fun removeDateMustWorkerJsonOnly(name: String, startDate: Date?) {
        if (startDate != null) {
            val model =
                jsonWorkerMustModels.firstOrNull { it.name == name && AppUtility.isSamedatea(it.startDate, startDate) }
            if (model != null)
                jsonWorkerMustModels.remove(model)
        }
    }

    /**
     * Like removeDateMustWorkerJsonOnly, but only an away range whose end is still null can match.
     */
    fun removeAwayDateWorkerJsonOnly(name: String, startDate: Date?) {
        if (startDate != null) {
            val model =
                jsonWorkerAwayModels.firstOrNull { it.name == name && AppUtility.isSamedatea(it.startDate, startDate) && it.endDate==null }
            if (model != null)
                jsonWorkerAwayModels.remove(model)
        }
    }

    /**
     * True when an away range for this name matches both the given start and end through
     * AppUtility.isSamedatea.
     */
    fun isSameAwayExist(name: String, startDate: Date, endDate: Date): Boolean {
        return jsonWorkerAwayModels.any { it.name == name && AppUtility.isSamedatea(it.startDate,startDate) && AppUtility.isSamedatea(it.endDate,endDate) }
    }

    /**
     * The must-work counterpart of isSameAwayExist.
     */
    fun isSamMustExist(name: String, startDate: Date, endDate: Date): Boolean {
        return jsonWorkerMustModels.any { it.name == name && AppUtility.isSamedatea(it.startDate,startDate) && AppUtility.isSamedatea(it.endDate,endDate) }
    }

    /**
     * Removes matching away ranges and then, if any were found, the daily away entries in the
     * window. The daily entries are removed only when both dates are non-null; with a null date
     * the ranges go but the daily entries stay.
     */
    fun removeDateAwayWorker(name: String, startDate: Date?, endDate: Date?) {
        val list =
            jsonWorkerAwayModels.filter { it.name == name && AppUtility.isSamedatea(it.startDate, startDate) && AppUtility.isSamedatea(it.endDate, endDate) }.distinct()
        jsonWorkerAwayModels.removeAll(list)
        if (list.isNotEmpty()) {
            val backUpMustModel =
                    workerAwayModels.filter { val date = CalendarHelper.convertDateTimeToDate(it.dateTime); it.name == name && startDate != null
                        && (AppUtility.isSamedatea(date, startDate) || date.after(startDate)) && endDate != null
                        && (AppUtility.isSamedatea(date, endDate) || date.before(endDate)) }
            if (backUpMustModel.isNotEmpty()) {
                workerAwayModels.removeAll(backUpMustModel.distinctBy { listOf( it.name, it.dateTime

                )  })
            }
        }
    }

    /**
     * Gives an end to this worker's open must ranges whose start equals startDate exactly, as Date
     * equality compares milliseconds. Matches are deduplicated by name and start, taken out,
     * updated and appended, so they move to the end of the list. With no match, a new range from
     * startDate to endDate is appended.
     */
    fun updateJsonDate(name: String, startDate: Date, endDate: Date) {
        val list =
            jsonWorkerMustModels.filter { it.name == name && it.startDate == startDate && it.endDate == null }
        if (list.isNotEmpty()) {
            val modelList = list.distinctBy { listOf(it.name,it.startDate) }
            jsonWorkerMustModels.removeAll(modelList)
            modelList.forEach {
                if (it.name == name && startDate != null && it.startDate != null) {
                    if (AppUtility.isSamedatea(it.startDate, startDate)) {
                        it.endDate = endDate
                        it.startDate = startDate
                    }
                }
            }
            jsonWorkerMustModels.addAll(modelList)
        } else {
            jsonWorkerMustModels.add(
                    JsonWorkerMustModel(
                            name,
                            startDate,
                            endDate
                    )
            )
        }
    }

    /**
     * Away counterpart of updateJsonDate, except that an open range's start is matched with
     * AppUtility.isSamedatea instead of exact equality. With no match the appended range may carry
     * null dates, which isAnyAwayNotNEded then reports.
     */
    fun updateJsonDateAway(name: String, startDate: Date?, endDate: Date?) {
        val list =
                jsonWorkerAwayModels.filter { it.name == name && AppUtility.isSamedatea(it.startDate, startDate) && it.endDate == null }
        if (list.isNotEmpty()) {
            val modelList = list.distinctBy { listOf(it.name,it.startDate) }
            jsonWorkerAwayModels.removeAll(modelList)
            modelList.forEach {
                if (it.endDate == null && it.name == name && startDate != null && it.startDate != null) {
                    if (AppUtility.isSamedatea(it.startDate, startDate)) {
                        it.endDate = endDate
                        it.startDate = startDate
                    }
                }
            }
            jsonWorkerAwayModels.addAll(modelList)
        } else {
            jsonWorkerAwayModels.add(
                    JsonWorkerAwayModel(
                            name,
                            startDate,
                            endDate
                    )
            )
        }
    }

    /**
     * With a non-null end, open must ranges starting exactly at startDate stay open, their end set
     * to null, and move to the end of the list; if none exists a closed range is appended. With a
     * null end an open range is appended without looking for an existing one, so repeated calls
     * add repeated entries.
     */
    fun updateJsonDateStartDate(name: String, startDate: Date?, endDate: Date?) {
        if (endDate != null) {
            val list =
                jsonWorkerMustModels.filter { it.name == name && it.startDate == startDate && it.endDate == null }
            if (list.isNotEmpty()) {
                val modelGroup = list.distinctBy { listOf(it.name,it.startDate) }
                jsonWorkerMustModels.removeAll(modelGroup)
                modelGroup.forEach {
                    if (it.name == name && startDate != null && it.startDate != null) {
                        if (AppUtility.isSamedatea(it.startDate, startDate)) {
                            it.endDate = null
                            it.startDate = startDate
                        }
                    }
                }
                jsonWorkerMustModels.addAll(modelGroup)
            } else {
                jsonWorkerMustModels.add(JsonWorkerMustModel(name, startDate, endDate))
            }
        } else {
            jsonWorkerMustModels.add(
                    JsonWorkerMustModel(
                            name,
                            startDate,
                            null
                    )
            )
        }
    }

    /**
     * Away counterpart of updateJsonDateStartDate, working on jsonWorkerAwayModels in the same
     * way.
     */
    fun updateJsonDateStartDateAway(name: String, startDate: Date?, endDate: Date?) {
        if (endDate != null) {
            val list =
                jsonWorkerAwayModels.filter { it.name == name && it.startDate == startDate && it.endDate == null }
            if (list.isNotEmpty()) {
                val moodelGroup = list.distinctBy {listOf( it.name,it.startDate) }
                jsonWorkerAwayModels.removeAll(moodelGroup)
                moodelGroup.forEach {
                    if (it.name == name && startDate != null && it.startDate != null) {
                        if (AppUtility.isSamedatea(it.startDate, startDate)) {
                            it.endDate = null
                            it.startDate = startDate
                        }
                    }
                }
                jsonWorkerAwayModels.addAll(moodelGroup)
            } else {
                jsonWorkerAwayModels.add(
                        JsonWorkerAwayModel(
                                name,
                                startDate,
                                endDate
                        )
                )
            }
        } else {
            jsonWorkerAwayModels.add(
                    JsonWorkerAwayModel(
                            name,
                            startDate,
                            null
                    )
            )
        }
    }

    /**
     * Returns distinct names of workers other than workerName with a daily away entry in the
     * window: one matching startDateN or endDateN through AppUtility.isSamedatea, or lying
     * strictly between the two. With a null end only the start match applies. Since && binds
     * tighter than ||, each end check guards only its own branch.
     */
    fun findAwayForDates(workerName: String, startDateN: Date?, endDateN: Date?): ArrayList<String> {
        val list = workerAwayModels.filter {
            val dateTime =
                CalendarHelper.convertDateTimeToDate(it.dateTime); it.name!=workerName && (AppUtility.isSamedatea(dateTime, startDateN) || endDateN!=null && AppUtility.isSamedatea(
                    dateTime, endDateN
                ) || dateTime.after(startDateN) && endDateN!=null && dateTime.before(endDateN))
        }
        if (list.size > 0) {
            return ArrayList(list.map { it.name }.distinct())
        }
        return ArrayList()
    }
    /**
     * Same window test as findAwayForDates but only for workerName, so the result is either empty
     * or holds that single name.
     */
    fun isWorkerAway(workerName: String, startDateN: Date?, endDateN: Date?): ArrayList<String> {
        val list = workerAwayModels.filter {
            val dateTime =
                    CalendarHelper.convertDateTimeToDate(it.dateTime); it.name == workerName && (AppUtility.isSamedatea(dateTime, startDateN) || (endDateN!=null && AppUtility.isSamedatea(
                    dateTime, endDateN
            )) ||( dateTime.after(startDateN) && endDateN!=null && dateTime.before(endDateN)))
        }
        if (list.isNotEmpty()) {
            return ArrayList(list.map { it.name }.distinct())
        }
        return ArrayList()
    }

    /**
     * Distinct names of every worker with a must-work day in the window, using the same three-way
     * test as findAwayForDates.
     */
    fun isWorkerMust(startDateN: Date?, endDateN: Date?): ArrayList<String>  {
        val list = mustWorkModels.filter {
            val dateTime =
                    CalendarHelper.convertDateTimeToDate(it.dateTime); AppUtility.isSamedatea(dateTime, startDateN) || (endDateN!=null && AppUtility.isSamedatea(
                    dateTime, endDateN
            )) ||( dateTime.after(startDateN) && endDateN!=null && dateTime.before(endDateN))
        }
        if (list.isNotEmpty()) {
            return  ArrayList(list.map { it.name }.distinct())
        }
        return ArrayList()
    }

    /**
     * True while any must range lacks a start or an end, that is, while some range is incomplete.
     */
    val isAnyMustNotEnded: Boolean
        get() = jsonWorkerMustModels.any { it.endDate == null || it.startDate == null }

    /**
     * Away counterpart of isAnyMustNotEnded.
     */
    val isAnyAwayNotNEded: Boolean
        get() = jsonWorkerAwayModels.any { it.endDate == null || it.startDate == null }

    /**
     * Adds one must-work entry for the given name for every day from fromDate to toDate,
     * both included; nothing is added unless both dates are set and in order.
     */
    private fun setMustDates(name: String?, fromDate: Date?, toDate: Date?) {
        if (fromDate != null && toDate != null && !fromDate.after(toDate)) {
            var startDate = CalendarHelper.convertDateToDateTime(fromDate)
            val endDate = CalendarHelper.convertDateToDateTime(toDate)
            // The loop adds the days before the end, stepping one day at a time from the start.
            while (startDate.lt(endDate)) {
                val mustWorkModel = MustWorkModel()
                mustWorkModel.dateTime = startDate
                mustWorkModel.name = name.toString()
                mustWorkModels.add(mustWorkModel)
                startDate = startDate.plusDays(1)
            }
            // The end is added after the loop, so a range over three days gives two entries from
            // the loop plus this one, three in all, and a range that starts and ends at the same
            // moment gives exactly one.
            val mustWorkModel = MustWorkModel()
            mustWorkModel.dateTime = endDate
            mustWorkModel.name = name.toString()
            mustWorkModels.add(mustWorkModel)
        }
    }

    /**
     * Adds one away entry for the given name for every day from fromDate to toDate,
     * both included; nothing is added unless both dates are set and in order.
     */
    fun setAwayDates(name: String?, fromDate: Date?, toDate: Date?) {
        if (fromDate != null && toDate != null && !fromDate.after(toDate)) {
            var startDate = CalendarHelper.convertDateToDateTime(fromDate)
            var endDate = CalendarHelper.convertDateToDateTime(toDate)
            while (startDate.lt(endDate)) {
                val workerAwayModel = WorkerAwayModel()
                workerAwayModel.name = name.toString()
                workerAwayModel.dateTime = startDate
                workerAwayModels.add(workerAwayModel)
                startDate = startDate.plusDays(1)
            }
            val workerAwayModel = WorkerAwayModel()
            workerAwayModel.name = name.toString()
            workerAwayModel.dateTime = endDate
            workerAwayModels.add(workerAwayModel)
            // Logs the running count of distinct away workers after each expanded range.
            Log.d("awayWorkers", getManagerInstance().noOfWorkersAway().toString())
        }
    }


    /**
     * Expands every away range into daily entries by appending; the daily list is not cleared
     * first, so each call adds the full set again. Ranges with a null date or a start after the
     * end add nothing.
     */
    fun setAwayModels() {
        for (away in jsonWorkerAwayModels) {
            setAwayDates(away.name, away.startDate, away.endDate)
        }
    }

    /**
     * Must-work counterpart of setAwayModels, appending through setMustDates in the same way.
     */
    fun setMustModels() {
        for (must in jsonWorkerMustModels) {
            setMustDates(must.name, must.startDate, must.endDate)
        }
    }


    /**
     * Returns a new list of the ranges with this name and leaves the argument unchanged; the cast
     * relies on filter building its result as an ArrayList.
     */
    fun getFilteredAwayArrays(array: ArrayList<JsonWorkerAwayModel>, name: String): ArrayList<JsonWorkerAwayModel> {
        return array.filter { it.name == name } as ArrayList<JsonWorkerAwayModel>
    }

    /**
     * Same as getFilteredAwayArrays, for must ranges.
     */
    fun getFilteredMustArrays(array: ArrayList<JsonWorkerMustModel>, name: String): ArrayList<JsonWorkerMustModel> {
        return array.filter { it.name == name } as ArrayList<JsonWorkerMustModel>
    }

    /**
     * Keeps the first alarm for each alarm time, drops alarms not strictly later than now, sorts
     * the rest by time and writes them back into the same list object. Deduplication runs before
     * the time filter, so when two alarms share a time the one earlier in the list survives.
     */
    fun alarmtempDistinct() {
        val currentTimeMoment = Calendar.getInstance()
        val currentTimeInMilliseconds = currentTimeMoment.timeInMillis
        val distinctList = tempAlaramList.distinctBy { it.alarmTimeInMilliSeconds }
                .filter { it.alarmTimeInMilliSeconds > currentTimeInMilliseconds }
                .sortedBy { it.alarmTimeInMilliSeconds }
        tempAlaramList.clear()
        tempAlaramList.addAll(distinctList)
    }

    fun distincAlarmMOdels() {
        val currentTimeMoment = Calendar.getInstance()
        val currentTimeInMilliseconds = currentTimeMoment.timeInMillis
        // Alarms count as duplicates only when both time and name match, so two workers with
        // alarms at the same moment are both kept.
        val distinctList = alramModels.distinctBy {
            val alarmTimeMoment = Calendar.getInstance()
            alarmTimeMoment.time = CalendarHelper.convertDateTimeToDate(it.dateTime)
            val alarmTimeInMilliseconds = alarmTimeMoment.timeInMillis
            return@distinctBy Pair(alarmTimeInMilliseconds, it.name)
        }.filter {
            val alarmTimeMoment = Calendar.getInstance()
            alarmTimeMoment.time = CalendarHelper.convertDateTimeToDate(it.dateTime)
            val alarmTimeInMilliseconds = alarmTimeMoment.timeInMillis
            return@filter alarmTimeInMilliseconds > currentTimeInMilliseconds
        }.sortedBy {
            val alarmTimeMoment = Calendar.getInstance()
            alarmTimeMoment.time = CalendarHelper.convertDateTimeToDate(it.dateTime)
            val alarmTimeInMilliseconds = alarmTimeMoment.timeInMillis
            return@sortedBy alarmTimeInMilliseconds
        }
        alramModels.clear()
        alramModels.addAll(distinctList)
    }

    /**
     * Gives manualAlramModels the same time-and-name dedupe, future-only filter and time sort as
     * distincAlarmMOdels, rewriting the list in place.
     */
    fun distincManualAlarmModels() {
        val currentTimeMoment = Calendar.getInstance()
        val currentTimeInMilliseconds = currentTimeMoment.timeInMillis
        val distinctList = manualAlramModels.distinctBy {
            val alarmTimeMoment = Calendar.getInstance()
            alarmTimeMoment.time = CalendarHelper.convertDateTimeToDate(it.dateTime)
            val alarmTimeInMilliseconds = alarmTimeMoment.timeInMillis
            return@distinctBy Pair(alarmTimeInMilliseconds, it.name)
        }.filter {
            val alarmTimeMoment = Calendar.getInstance()
            alarmTimeMoment.time = CalendarHelper.convertDateTimeToDate(it.dateTime)
            val alarmTimeInMilliseconds = alarmTimeMoment.timeInMillis
            return@filter alarmTimeInMilliseconds > currentTimeInMilliseconds
        }.sortedBy {
            val alarmTimeMoment = Calendar.getInstance()
            alarmTimeMoment.time = CalendarHelper.convertDateTimeToDate(it.dateTime)
            val alarmTimeInMilliseconds = alarmTimeMoment.timeInMillis
            return@sortedBy alarmTimeInMilliseconds
        }
        manualAlramModels.clear()
        manualAlramModels.addAll(distinctList)
    }

    companion object {
        /**
         * Creates the shared instance on the first call and returns that same object on later
         * calls, as long as instance is not reassigned.
         */
        fun getManagerInstance(): Singleton {
            if (instance == null) {
                instance = Singleton()
            }
            return instance!!
        }

        /**
         * Public and writable, so setting it to null makes the next getManagerInstance call create
         * a fresh, empty instance.
         */
        var instance: Singleton?=null

        /**
         * The JVM name keeps this getter from clashing with the getManagerInstance function, which
         * would otherwise have the same JVM signature.
         */
        @get:JvmName("managerInstance")
        val managerInstance: Singleton
            get() = getManagerInstance()
    }


}
