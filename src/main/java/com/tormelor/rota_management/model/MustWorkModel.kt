package com.tormelor.rota_management.model

import hirondelle.date4j.DateTime

/**
 * Name and dateTime are lateinit, so their getters throw until set. Away and Must are nullable, so
 * null (never set) is kept apart from false.
 */
class MustWorkModel {
    internal lateinit var Name: String
    internal lateinit var dateTime: DateTime
    internal var Away: Boolean? = null
    internal var Must: Boolean? = null

    fun getDateTime(): DateTime {
        return dateTime
    }

    fun setDateTime(dateTime: DateTime) {
        this.dateTime = dateTime
    }

    fun getName(): String {
        return Name
    }

    fun setName(name: String) {
        Name = name
    }

    fun getAway(): Boolean? {
        return Away
    }

    fun setAway(away: Boolean?) {
        Away = away
    }

    fun getMust(): Boolean? {
        return Must
    }

    fun setMust(must: Boolean?) {
        Must = must
    }

}
