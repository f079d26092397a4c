package com.tormelor.mode

import java.util.ArrayList

class WorkerModel {
    var workercolor = ""
    var workerId = ""
    var workerName = ""
    /**
     * Unlike ManualWorkerModel, must-dates here carry no day_shift.
     */
    var arrayMustDate = ArrayList<MustDate>()
    var arrayAwayDate = ArrayList<AwayDate>()
}
