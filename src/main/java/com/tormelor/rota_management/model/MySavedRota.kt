package com.tormelor.rota_management.model

import com.tormelor.mode.WorkerModel

/**
 * One saved rota as listed by Rota_List; workerArray keeps every worker with its away and must
 * ranges, the single worker and date fields the last ones listed.
 */
class MySavedRota {
    var rota_id: Int = 0
    var rota_name: String? = null
    var type: Int = 0
    var start_date: String? = null
    var start_time: String? = null
    var end_date: String? = null
    var shifts: Int = 0
    var wps: Int = 0
    var no_of_workers: Int = 0
    var created_at: String? = null
    var worker_id: Int = 0
    var worker_name: String? = null
    var color_code: String? = null
    var away_from_date: String? = null
    var away_to_date: String? = null
    var must_from_date: String? = null
    var must_to_date: String? = null
    var workerArray = ArrayList<WorkerModel>()
}
