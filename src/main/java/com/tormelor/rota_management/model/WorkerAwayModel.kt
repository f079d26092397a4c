package com.tormelor.rota_management.model

import hirondelle.date4j.DateTime

/**
 * One day a worker is away, expanded from an away range.
 */
class WorkerAwayModel {
    var name: String = ""
    var dateTime: DateTime? = null
}
