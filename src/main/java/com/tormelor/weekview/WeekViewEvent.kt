package com.tormelor.weekview

import java.util.Calendar

/**
 * One block of the week view: a named entry from startTime to endTime, drawn in color.
 */
class WeekViewEvent(var id: Long, var name: String, var location: String?, var startTime: Calendar, var endTime: Calendar) {

    /** ARGB colour of the block; 0 means the view's default colour. */
    var color: Int = 0

    constructor(id: Int, name: String, startTime: Calendar, endTime: Calendar) : this(id.toLong(), name, null, startTime, endTime)
}
