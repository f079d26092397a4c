package com.tormelor.rota_management.model

import java.util.Date

/**
 * Defaults differ by field: name and both dates start null, shiftType starts at 0, and workerColor
 * starts as an empty string.
 */
class JsonMustAutoRotaModel {
    var name: String? = null
    var startDate: Date? = null
    var endDate: Date? = null
    var shiftType: Int? = 0

    var workerColor: String? = ""

    constructor()

    constructor(
        name: String,
        startDate: Date?,
        endDate: Date?,
        shiftType: Int?,
        workerColor: String?
    ) {
        this.name = name
        this.startDate = startDate
        this.endDate = endDate
        this.shiftType = shiftType
        this.workerColor = workerColor
    }


}
