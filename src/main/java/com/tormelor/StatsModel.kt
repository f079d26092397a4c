package com.tormelor

/**
 * One statistics row: a worker (or the header) with a value for each weekday and the total.
 */
class StatsModel(
    val name: String,
    val mon: String,
    val tue: String,
    val wed: String,
    val thurs: String,
    val fri: String,
    val sat: String,
    val sun: String,
    val total: String
)
