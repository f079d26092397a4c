package com.tormelor.weekview

import java.util.Calendar

/**
 * Gives the texts of the week view: a day column's header and an hour row's label.
 */
interface DateTimeInterpreter {
    fun interpretDate(date: Calendar?): String
    fun interpretTime(hour: Int): String
}
