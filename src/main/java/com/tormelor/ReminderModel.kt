package com.tormelor

import com.google.gson.annotations.SerializedName

/**
 * The Get_Reminder answer as read by Gson: each worker of the rota with its reminder flag
 * ("0" off, anything else on).
 */
class ReminderModel {
    @SerializedName("workers")
    var workers: List<Worker> = ArrayList()

    class Worker {
        @SerializedName("worker_name")
        var workerName: String = ""

        @SerializedName("reminder")
        var reminder: String = "0"
    }
}
