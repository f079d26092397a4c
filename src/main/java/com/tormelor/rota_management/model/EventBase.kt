/*
 * Holds a start and end Calendar, set by the two-argument constructor or by the setters.
 */
package com.tormelor.rota_management.model

import java.util.Calendar

class EventBase {
    /**
     * After the no-argument constructor both fields are unset, and reading either throws
     * UninitializedPropertyAccessException until its setter runs.
     */
    internal lateinit var calendarStart: Calendar
    internal lateinit var calendarEnd: Calendar

    constructor(calendarStart: Calendar, calendarEnd: Calendar) {
        this.calendarStart = calendarStart
        this.calendarEnd = calendarEnd
    }

    constructor()

    fun getCalendarStart(): Calendar {
        return calendarStart
    }

    fun setCalendarStart(calendarStart: Calendar) {
        this.calendarStart = calendarStart
    }

    fun getCalendarEnd(): Calendar {
        return calendarEnd
    }

    fun setCalendarEnd(calendarEnd: Calendar) {
        this.calendarEnd = calendarEnd
    }

}
