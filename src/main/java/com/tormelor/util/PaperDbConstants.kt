package com.tormelor.util

/**
 * Keys of the Paper book entries CommonData reads and writes.
 */
interface PaperDbConstants {
    companion object {
        const val mustWorkModels = "mustWorkModels"
        const val workAwayModels = "workAwayModels"
        const val weekViewEvents = "weekViewEvents"
        const val workerList = "workerList"
        const val mNumberOfWorkerPerShift = "mNumberOfWorkerPerShift"
        const val mRotaStartDate = "mRotaStartDate"
        const val mRotaEndDate = "mRotaEndDate"
        const val mShiftDuration = "mShiftDuration"
        const val rotaName = "rotaName"
        const val rotaType = "rotaType"
        const val rotaId = "rotaId"
        const val colorList = "colorList"
        const val mySavedRota = "mySavedRota"
        const val rotaDays = "rotaDays"
    }
}
