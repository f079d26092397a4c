package com.tormelor.util

import com.tormelor.rota_management.model.MustWorkModel
import com.tormelor.rota_management.model.MySavedRota
import com.tormelor.rota_management.model.WorkerAwayModel
import com.tormelor.weekview.WeekViewEvent
import hirondelle.date4j.DateTime
import io.paperdb.Paper

/**
 * Every property and method here goes straight to the Paper default book; nothing is held in
 * memory, so each get reads storage again.
 */
class CommonData private constructor() : PaperDbConstants {


    companion object {

        var mustWorkModels: ArrayList<MustWorkModel>
            get() = Paper.book().read(PaperDbConstants.mustWorkModels, ArrayList())!!
            set(mustWorkModels) { Paper.book().write(PaperDbConstants.mustWorkModels, mustWorkModels) }

        var workerAwayModels: ArrayList<WorkerAwayModel>
            get() = Paper.book().read(PaperDbConstants.workAwayModels, ArrayList())!!
            set(workerAwayModels) { Paper.book().write(PaperDbConstants.workAwayModels, workerAwayModels) }

        fun setWeekViewEvents(weekViewEvents: ArrayList<WeekViewEvent>) {
            Paper.book().write(PaperDbConstants.weekViewEvents, weekViewEvents)
        }

        fun getWeekViewEvents(): ArrayList<WeekViewEvent> {
            return Paper.book().read(PaperDbConstants.weekViewEvents, ArrayList())!!
        }

        var workerList: ArrayList<String>
            get() = Paper.book().read(PaperDbConstants.workerList, ArrayList())!!
            set(workerList) { Paper.book().write(PaperDbConstants.workerList, workerList) }

        fun setNumberOfWorkerPerShift(mNumberOfWorkerPerShift: Int) {
            Paper.book().write(PaperDbConstants.mNumberOfWorkerPerShift, mNumberOfWorkerPerShift)
        }

        fun getNumberOfWorkerPerShift(): Int? {
            // Gives 0 when nothing has been written yet.
            return Paper.book().read(PaperDbConstants.mNumberOfWorkerPerShift, 0)
        }

        /**
         * Reads 0L when never set; assigning null throws NullPointerException.
         */
        var rotaStartDate: Long?
            get() = Paper.book().read(PaperDbConstants.mRotaStartDate, 0L)
            set(rotaStartDate) { Paper.book().write(PaperDbConstants.mRotaStartDate, rotaStartDate!!) }

        fun setRotaEndDate(mRotaEndDate: Long) {
            Paper.book().write(PaperDbConstants.mRotaEndDate, mRotaEndDate)
        }

        fun getRotaEndDate(): Long? {
            return Paper.book().read(PaperDbConstants.mRotaEndDate, 0L)
        }

        fun setShiftDuration(shiftDuration: Int) {
            Paper.book().write(PaperDbConstants.mShiftDuration, shiftDuration)
        }

        fun getShiftDuration(): Int? {
            return Paper.book().read(PaperDbConstants.mShiftDuration, 0)
        }

        var rotaName: String
            get() = Paper.book().read(PaperDbConstants.rotaName, "")!!
            set(RotaName) { Paper.book().write(PaperDbConstants.rotaName, RotaName) }

        /**
         * A null rotaType throws NullPointerException before anything is written.
         */
        var rotaType: Int?
            get() = Paper.book().read(PaperDbConstants.rotaType, 0)
            set(rotaType) { Paper.book().write(PaperDbConstants.rotaType, rotaType!!) }

        /**
         * A null rotaId throws NullPointerException before anything is written.
         */
        fun setRotaId(rotaId: Int?) {
            Paper.book().write(PaperDbConstants.rotaId, rotaId!!)
        }

        fun getRotaId(): Int? {
            return Paper.book().read(PaperDbConstants.rotaId, 0)
        }

        fun setColorList(colorList: ArrayList<Int>) {
            Paper.book().write(PaperDbConstants.colorList, colorList)
        }

        fun getColorList(): ArrayList<Int> {
            return Paper.book().read(PaperDbConstants.colorList, ArrayList())!!
        }

        /**
         * Uses the same key that clearList overwrites.
         */
        val list: ArrayList<MySavedRota>
            get() = Paper.book().read(PaperDbConstants.mySavedRota, ArrayList())!!

        fun setList(savedRotas: ArrayList<MySavedRota>) {
            Paper.book().write(PaperDbConstants.mySavedRota, savedRotas)
        }

        var rotaDays: ArrayList<DateTime>
            get() = Paper.book().read(PaperDbConstants.rotaDays, ArrayList())!!
            set(rotaDays) { Paper.book().write(PaperDbConstants.rotaDays, rotaDays) }


        /**
         * Replaces the saved rotas with an empty list, so list then reads empty.
         */
        fun clearList() {
            Paper.book().write(PaperDbConstants.mySavedRota, ArrayList<MySavedRota>())
        }
    }
}
