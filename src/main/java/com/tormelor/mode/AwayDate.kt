/*
 * Holds a from date and a to date as strings, both empty until set.
 */
package com.tormelor.mode

class AwayDate {
    var toDate = ""
    var fromDate = ""
}
