package com.tormelor.rota_management.model

import hirondelle.date4j.DateTime

/**
 * Pairs a name with a date4j DateTime. Both stay null after the no-argument constructor until
 * their setters run.
 */
class AlramModel {
    private var name: String? = null
    private var dateTime: DateTime? = null

    constructor(name1: String, dateTime1: DateTime) {
        name = name1
        dateTime = dateTime1
    }

    constructor()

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
