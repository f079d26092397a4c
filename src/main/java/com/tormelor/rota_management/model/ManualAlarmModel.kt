package com.tormelor.rota_management.model

import hirondelle.date4j.DateTime

/**
 * Only the default constructor exists. shiftType starts at 0 while name and dateTime stay null,
 * and the setters accept no null.
 */
class ManualAlarmModel {
    private var name: String? = null
    private var dateTime: DateTime? = null
    private var shiftType: Int? = 0

    fun getshiftType(): Int? {
        return shiftType
    }

    fun setshiftType(shiftType: Int) {
        this.shiftType = shiftType
    }

    fun getName(): String? {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun getDateTime(): DateTime? {
        return dateTime
    }

    fun setDateTime(dateTime: DateTime) {
        this.dateTime = dateTime
    }

}
