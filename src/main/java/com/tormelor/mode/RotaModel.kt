/*
 * Describes one rota with its name, times, id and worker settings, most of them nullable strings,
 * plus two worker lists.
 */
package com.tormelor.mode

import java.util.ArrayList

class RotaModel {

    var rotaName: String? = ""
    var startTime: String? = ""
    var endTime: String? = ""
    var wps: String? = ""
    var noOfWorkers: String? = ""
    var rotaId: String? = ""
    var workerType: String? = ""
    var shiftDuration = ""
    /**
     * Each instance creates its own empty lists, so instances never share them by default.
     */
    var workerArray=ArrayList<WorkerModel>()
    var manualworkerArray=ArrayList<ManualWorkerModel>()
}
