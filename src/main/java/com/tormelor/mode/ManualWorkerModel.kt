package com.tormelor.mode

import java.util.ArrayList

class ManualWorkerModel {
    var workercolor = ""
    var workerId = ""
    var workerName = ""
    /**
     * Must-dates use ManualMustDate; away dates share the same AwayDate type.
     */
    var arrayMustDate = ArrayList<ManualMustDate>()
    var arrayAwayDate = ArrayList<AwayDate>()
}
