package com.tormelor.rota_management.model

/**
 * A row of the worker picker.
 */
class SelectWorkerListModel(val workercolor: String, val workerId: String, val workerName: String, var isSelected: Boolean)
